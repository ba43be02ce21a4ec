// Stand-in for the Umeng update SDK: not the real SDK; the stand-in agent never reports an update.
package com.umeng.update;

public class UpdateResponse {
    public String version;
}
