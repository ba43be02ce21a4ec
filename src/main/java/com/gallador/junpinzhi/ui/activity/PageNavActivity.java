/*
 * Builds the reading session for one list of posts. It reads the list, the date and the start
 * position from the intent and the cache, and wraps a data source that matches the list's origin
 * in a PageControllerImpl. It then hands that controller to the WebPageFragment, which reports
 * page turns back through onPageChanged. Page turns and like taps both invalidate the options
 * menu, so onPrepareOptionsMenu redraws the like action from the controller's current post.
 */
package com.gallador.junpinzhi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.api.model.Post;
import com.gallador.junpinzhi.controller.CacheController;
import com.gallador.junpinzhi.controller.page.IPageController;
import com.gallador.junpinzhi.controller.page.IPageDataSource;
import com.gallador.junpinzhi.controller.page.LikeStreamPageDataSource;
import com.gallador.junpinzhi.controller.page.PageControllerImpl;
import com.gallador.junpinzhi.controller.page.PastStreamPageDataSource;
import com.gallador.junpinzhi.controller.page.SimpleStreamDataSource;
import com.gallador.junpinzhi.event.PostChangedEvent;
import com.gallador.junpinzhi.ui.base.BaseThemedActivity;
import com.gallador.junpinzhi.ui.fragment.WebPageFragment;
import com.gallador.junpinzhi.view.PageSwitcher;

import de.greenrobot.event.EventBus;

import java.util.List;

import jodd.datetime.JDateTime;

/**
 * Article reader. Hosts WebPageFragment as the whole content of the window. The list and its date
 * come from the cache keys that BaseStreamFragment.showPageNav puts in the extras, the post to show
 * first from INDEX, and the list it was opened from (HomeActivity.LIST_FROM_*) from FROM, which
 * picks the data source that loads more posts. The action bar's like action follows the post shown.
 */
public class PageNavActivity extends BaseThemedActivity implements PageSwitcher.PageCallback {

    private static final String TAG = PageNavActivity.class.getSimpleName();

    /**
     * These extra names are shared with the code that builds the launching intent; KEY and KEY2
     * carry cache keys, not the data itself.
     */
    private static final String EXTRA_KEY = "com.gallador.junpinzhi.extra.KEY";
    private static final String EXTRA_KEY2 = "com.gallador.junpinzhi.extra.KEY2";
    private static final String EXTRA_INDEX = "com.gallador.junpinzhi.extra.INDEX";
    private static final String EXTRA_FROM = "com.gallador.junpinzhi.extra.FROM";

    /**
     * PostChangedEvent flags, as LikeStreamFragment reads them.
     */
    private static final int FLAG_LIKED = 1;
    private static final int FLAG_UNLIKED = 2;

    /**
     * Created in onCreate and given to the fragment, so the activity and the fragment work on the
     * same controller instance.
     */
    private IPageController mController;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideProgressIndicator();
        getActionBar().setDisplayHomeAsUpEnabled(true);

        final Intent intent = getIntent();
        final String from = intent.getStringExtra(EXTRA_FROM);
        // The entries stay in the cache, so a restart with the same intent finds them again.
        final CacheController cache = getApp().getCacheController();
        // The cast to List<Post> is unchecked; the @SuppressWarnings on onCreate silences that
        // warning.
        final List<Post> posts = (List<Post>) cache.get(intent.getStringExtra(EXTRA_KEY));
        // The date is passed only to PastStreamPageDataSource; the other sources never receive it.
        final JDateTime date = (JDateTime) cache.get(intent.getStringExtra(EXTRA_KEY2));

        IPageDataSource source;
        // Calling equals on the constant keeps a null FROM safe: it matches neither list and falls
        // through to SimpleStreamDataSource.
        if (HomeActivity.LIST_FROM_PAST.equals(from)) {
            source = new PastStreamPageDataSource(getApp(), date);
        } else if (HomeActivity.LIST_FROM_LIKE.equals(from)) {
            source = new LikeStreamPageDataSource(getApp());
        } else {
            source = new SimpleStreamDataSource(getApp());
        }
        mController = new PageControllerImpl(source);
        mController.addPosts(posts);
        // A missing INDEX extra gives position 0.
        mController.setPosition(intent.getIntExtra(EXTRA_INDEX, 0));

        // After a restore the fragment manager has already put the fragment back; it still needs
        // the controller before it starts.
        WebPageFragment fragment;
        if (savedInstanceState == null) {
            // commit is asynchronous, so the setter calls below still reach the new fragment
            // before its own lifecycle callbacks run.
            fragment = WebPageFragment.newInstance(from);
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        } else {
            fragment = (WebPageFragment) getFragmentManager().findFragmentById(android.R.id.content);
        }
        fragment.setController(mController);
        fragment.setCallback(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_page_nav, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The like icon and title show the state of the post now shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // With no current post, the action shows the unliked icon and the like title.
        final Post post = mController.getCurrent();
        final boolean liked = post != null && post.isLiked();
        final MenuItem like = menu.findItem(R.id.menu_like);
        like.setIcon(liked ? getThemeValues().abIconFavOnResId : getThemeValues().abIconFavOffResId);
        like.setTitle(liked ? R.string.menu_unlike : R.string.menu_like);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_like) {
            toggleLike();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the like or unlike through the post and tells the lists.
     */
    private void toggleLike() {
        final Post post = mController.getCurrent();
        if (post == null) {
            return;
        }
        // The new state is the opposite of the post's current one, so repeated taps post the flags
        // 1, 2, 1 in turn.
        final boolean liked = !post.isLiked();
        post.setIsLiked(liked);
        EventBus.getDefault().post(new PostChangedEvent(post, liked ? FLAG_LIKED : FLAG_UNLIKED));
        // Makes the menu run onPrepareOptionsMenu again, which redraws the action with the flipped
        // state.
        invalidateOptionsMenu();
    }

    @Override
    public void onPageChanged(int page) {
        // After a page turn, the like action is rebuilt for whichever post the controller now
        // reports as current.
        invalidateOptionsMenu();
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
