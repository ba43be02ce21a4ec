// Stand-in for the Umeng update SDK: not the real SDK.
package com.umeng.update;

public interface UmengUpdateListener {

    /**
     * updateStatus: 0 update available, 1 no update, 2 not on Wi-Fi, 3 time-out.
     */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
