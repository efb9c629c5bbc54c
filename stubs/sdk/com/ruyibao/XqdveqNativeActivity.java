// Stand-in for the DianJoy offer wall screen: a plain activity.
package com.ruyibao;

import android.app.Activity;

public class XqdveqNativeActivity extends Activity {}
