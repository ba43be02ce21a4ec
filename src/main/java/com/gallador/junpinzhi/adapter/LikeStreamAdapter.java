/*
 * Shows liked posts as cards, recycling rows through a holder kept in the view tag like the other
 * stream adapters. Unlike them, it does not look up the read-marks map and shows the read mark on
 * every card.
 */
package com.gallador.junpinzhi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.mcxiaoke.next.utils.StringUtils;
import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.api.model.Post;
import com.gallador.junpinzhi.view.PostCardView;

import java.util.List;

public class LikeStreamAdapter extends BaseStreamAdapter {

    public LikeStreamAdapter(Context context, List<Post> objects) {
        super(context, objects);
    }

    public LikeStreamAdapter(Context context, Post[] objects) {
        super(context, objects);
    }

    @SuppressWarnings("unused")
    private static String getAbstract(String text) {
        return StringUtils.replaceLineBreaks(StringUtils.safeSubString(text, 160));
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no recycled view, and later binds get the holder
        // back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_like_stream, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Post post = getItem(position);

        holder.view.setPost(post);
        // The read mark is turned on for each row whatever is stored in the read-marks map.
        holder.view.showReadMark(true);
        return convertView;
    }

    /**
     * Caches the card view found in the row so rebinding a recycled row needs no new lookup.
     */
    static class ViewHolder {
        PostCardView view;

        public ViewHolder(View v) {
            view = ButterKnife.findById(v, R.id.post_card);
        }

    }
}
