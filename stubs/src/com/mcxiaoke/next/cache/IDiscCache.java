// Stand-in for android-next's IDiscCache (com.mcxiaoke.next): not the real library; only the type the
// app names (CacheController.getDiscCache), none of whose methods the app calls.
package com.mcxiaoke.next.cache;

public interface IDiscCache {
}
