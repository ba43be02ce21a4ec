/*
 * Shows a settings row whose Weibo icon reflects whether a valid Weibo token is stored, and which
 * asks a registered callback to bind or unbind when the icon is tapped. onCreateView finds the
 * icon and wires its click handler. onBindView redraws the icon each time the row is bound,
 * reading the bind state from WeiboAuthManager. Callers register an AccountBindCallback under
 * KEY_WEIBO_ACCOUNT with addAccountBindCallback, and a tap does nothing until one is registered.
 * refreshWeiboBindState uses the icon found in onCreateView, so onCreateView must run before it.
 */
package com.gallador.junpinzhi.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.social.weibo.WeiboAuthManager;

public class ShareAccountPreference extends Preference {
    public static final int KEY_WEIBO_ACCOUNT = 1;
    /**
     * Callbacks keyed by account type; only KEY_WEIBO_ACCOUNT is ever looked up here.
     */
    private SparseArray<AccountBindCallback> mAccountBindCallbacks;
    private ImageView mWeiboAccount;

    public ShareAccountPreference(Context context) {
        super(context);
        this.mAccountBindCallbacks = new SparseArray<AccountBindCallback>();
    }

    public ShareAccountPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mAccountBindCallbacks = new SparseArray<AccountBindCallback>();
    }

    public ShareAccountPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mAccountBindCallbacks = new SparseArray<AccountBindCallback>();
    }

    protected void onBindView(View view) {
        super.onBindView(view);
        refreshWeiboBindState();
    }

    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        // The inflated layout must hold an ImageView with id account_weibo, or the cast or the
        // listener call below fails.
        this.mWeiboAccount = (ImageView) view.findViewById(R.id.account_weibo);
        this.mWeiboAccount.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AccountBindCallback callback = ShareAccountPreference.this.getAccountCallback(ShareAccountPreference.KEY_WEIBO_ACCOUNT);
                if (callback == null) {
                    return;
                }
                // The stored token decides the action, not the icon: a valid session means the tap
                // unbinds, and anything else means it binds.
                if (WeiboAuthManager.getInstance().hasBindSuccessfully()) {
                    callback.doUnbind();
                } else {
                    callback.doBind();
                }
            }
        });
        return view;
    }

    /**
     * Null callbacks are dropped, and a second callback for the same key replaces the first.
     */
    public void addAccountBindCallback(int key, AccountBindCallback accountBindCallback) {
        if (accountBindCallback != null) {
            this.mAccountBindCallbacks.put(key, accountBindCallback);
        }
    }

    public AccountBindCallback getAccountCallback(int key) {
        return this.mAccountBindCallbacks.get(key);
    }

    /**
     * Reads the token each time, so an expired session and a missing token both show the normal
     * icon.
     */
    public void refreshWeiboBindState() {
        if (WeiboAuthManager.getInstance().hasBindSuccessfully()) {
            this.mWeiboAccount.setImageResource(R.drawable.ic_publish_weibo_selected);
        } else {
            this.mWeiboAccount.setImageResource(R.drawable.ic_publish_weibo_normal);
        }
    }

    /**
     * The preference only picks which of the two methods to call; the implementer does the actual
     * bind or unbind work.
     */
    public interface AccountBindCallback {
        void doBind();

        void doUnbind();
    }
}
