/*
 * Shows the current stream's posts as cards, one PostCardView per row, and marks each card read or
 * unread from the shared read-marks map. Rows are recycled, and a holder kept in the row's tag
 * saves a view lookup on each bind.
 */
package com.gallador.junpinzhi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.api.model.Post;
import com.gallador.junpinzhi.view.PostCardView;

import java.util.List;

public class CurrentStreamAdapter extends BaseStreamAdapter {
	public CurrentStreamAdapter(Context context, List<Post> objects) {
		super(context, objects);
	}

	public CurrentStreamAdapter(Context context, Post[] objects) {
		super(context, objects);
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when the list offers no recycled view, and its holder is
		// stored as the tag so reused rows skip findById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_current_stream, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Post post = getItem(position);
		holder.view.setPost(post);

		// The read mark is set on every bind, because a recycled card may still show the state of
		// the post it last held.
		holder.view.showReadMark(isRead(post.id));

		return convertView;
	}

	static class ViewHolder {
		PostCardView view;

		public ViewHolder(View v) {
			view = ButterKnife.findById(v, R.id.post_card);
		}

	}
}
