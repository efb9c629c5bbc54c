// Stand-in for the Sina Weibo SDK share object base.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {}
