// Stand-in for the XG push SDK clicked-notification result.
package com.tencent.android.tpush;

public class XGPushClickedResult {}
