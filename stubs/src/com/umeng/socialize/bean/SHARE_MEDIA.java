// Stand-in for the Umeng social SDK: not the real SDK; only the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    DOUBAN, RENREN
}
