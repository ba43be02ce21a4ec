// Stand-in for the Sina Weibo SDK: not the real SDK.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
