// Stand-in for the XG push SDK registration result.
package com.tencent.android.tpush;

public class XGPushRegisterResult {}
