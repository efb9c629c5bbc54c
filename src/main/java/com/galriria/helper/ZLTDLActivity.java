/*
 * An activity that inherits all of XqdveqNativeActivity's behavior unchanged.
 */
package com.galriria.helper;

import com.ruyibao.XqdveqNativeActivity;

public class ZLTDLActivity extends XqdveqNativeActivity {
}
