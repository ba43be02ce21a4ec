// Stand-in for android-next's IDiscCache (com.mcxiaoke.next): not the real library; a small file-backed cache API.
package com.mcxiaoke.next.cache;

public interface IDiscCache {

    /**
     * The text stored under key, or null when there is none.
     */
    String get(String key);

    void put(String key, String data);

    boolean remove(String key);
}
