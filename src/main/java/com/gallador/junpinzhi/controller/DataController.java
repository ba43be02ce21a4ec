/*
 * Handles likes and read marks through two layers: the DAO tables on the app context and the
 * in-memory lists held by the DataHolder singleton. setup must run before any other method except
 * getApp, since it fetches the holder and loads its lists. Liking and unliking change the table
 * row, the in-memory id list and StateMachine's like-changed flag together. Reading adds the id to
 * both the holder and the read-mark table, and getLikeList builds a paged Stream from the stored
 * JSON strings.
 */
package com.gallador.junpinzhi.controller;

import com.gallador.junpinzhi.AppContext;
import com.gallador.junpinzhi.api.model.Post;
import com.gallador.junpinzhi.api.model.Stream;
import com.gallador.junpinzhi.db.DAOPostsLike;
import com.gallador.junpinzhi.model.IApplication;
import com.gallador.junpinzhi.model.SimpleResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data controller
 *
 */
public class DataController
        implements IApplication {

    public static final String TAG = DataController.class.getSimpleName();

    public static final int FEEDBACK_DAILY = 101;

    private AppContext mApp;

    /**
     * Null until setup runs, and every method but getApp uses it.
     */
    private DataHolder dataHolder;

    public DataController(AppContext app) {
        mApp = app;
    }

    @Override
    public AppContext getApp() {
        return mApp;
    }

    public void setup() {
        dataHolder = DataHolder.getInstance();
        dataHolder.init();
    }

    public void setLikeId(List<Integer> likeId) {
        dataHolder.setLikeId(likeId);
    }

    public boolean isLiked(int id) {
        final List<Integer> idlist = dataHolder.getLikeId();
        if (idlist.contains(id)) {
            return true;
        }
        // 数据库保存超过256, 订阅逻辑无法判断是否被收藏
        if (idlist.size() < DAOPostsLike.HEADER_ID_CACHE_LIMIT) {
            return false;
        }
        // Reached only when the id is missing from a list whose size is at or above the limit,
        // where that list may not hold every like, so the table is asked directly.
        return mApp.daoPostsLike.ifLikedOfData(id);
    }

    /**
     * 喜欢文章
     */
    public void like(Post post) {

        try {
            // toJson runs before the insert, so if it throws, nothing is written and neither the
            // list nor the flag changes.
            mApp.daoPostsLike.add(post.id, post.toJson().toString());
            dataHolder.getLikeId().add(post.id);
            StateMachine.getInstance().setLikeDataChanged(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 取消喜欢
     */
    public void unLike(Post post) {
        mApp.daoPostsLike.delete(post.id);
        // Boxing the id makes List.remove drop the element equal to it, since a bare int would be
        // read as an index.
        dataHolder.getLikeId().remove(Integer.valueOf(post.id));
        StateMachine.getInstance().setLikeDataChanged(true);
    }

    // 获取喜欢的资讯
    public SimpleResult getLikeList(int fromindex, int toindex) {
        SimpleResult srResult = new SimpleResult();
        DAOPostsLike postsLike = mApp.daoPostsLike;
        ArrayList<String> likeStrList = postsLike.getDataList(fromindex, toindex);
        int count = postsLike.getDataCount();
        // toindex is clamped to the stored count, so asking for 0 to 20 with 7 likes stored gives
        // toindex 7.
        int to = Math.min(count, toindex);
        Stream stream = new Stream();
        stream.count = count;
        stream.fromindex = fromindex;
        stream.toindex = to;
        stream.posts = new ArrayList<Post>();
        Post post = null;
        for (String jsonstr : likeStrList) {
            try {
                post = Post.fromJson(new JSONObject(jsonstr));
                stream.posts.add(post);
            } catch (JSONException e) {
                // One entry that cannot be parsed clears every stored like, in the table and in
                // memory, and ends the loop. The stream still holds the posts parsed so far, with
                // result code 1.
                e.printStackTrace();
                postsLike.clear();
                dataHolder.getLikeId().clear();
                srResult.setResultCode(1);
                srResult.setMsg("获取数据失败");
                break;
            }

        }
        srResult.setObjectContent(stream);
        return srResult;

    }

    public void setReadMark(List<Integer> readMarks) {
        dataHolder.putReadMarks(readMarks);
    }

    public boolean isRead(int id) {

        // Only the presence of the key is checked, not the stored Boolean.
        return dataHolder.getReadMarks().containsKey(id);

    }

    public void read(Post post) {
        // Memory is updated first, so isRead reports true at once.
        dataHolder.putReadMark(post.id);
        mApp.daoReadMark.add(post.id);
    }

}
