// Stand-in for the Umeng social SDK: not the real SDK; there are no platforms to configure.
package com.umeng.socialize.bean;

public class SocializeConfig {

    /**
     * Ignores its arguments, unlike the real SDK, which drops these platforms from its share
     * board.
     */
    public void removePlatform(SHARE_MEDIA... platforms) {
    }
}
