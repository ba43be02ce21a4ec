/*
 * Lists past posts from several daily streams, one section per stream, under sticky date headers.
 * addData appends a stream's posts and records its post count and date in two parallel lists, so
 * section i has count i and title i. getHeaderId maps a position to its section by adding up the
 * counts in order and caches the answer for each position. getHeaderView uses that section index
 * to pick the date shown. clear empties the cache, the two lists and the items together.
 */
package com.gallador.junpinzhi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.api.model.Post;
import com.gallador.junpinzhi.api.model.Stream;
import com.gallador.junpinzhi.util.DateUtils;
import com.gallador.junpinzhi.view.PostCardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jodd.datetime.JDateTime;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class PastStreamStickyListAdapter extends BaseStreamAdapter implements StickyListHeadersAdapter, SectionIndexer {

    public static final String TAG = PastStreamStickyListAdapter.class.getSimpleName();

    /**
     * Maps a list position to its section index; filled lazily by getHeaderId and emptied only by
     * clear.
     */
    private Map<Integer, Integer> mHeaderIdCache;
    /**
     * Post count of each added stream, in the order the streams were added.
     */
    private List<Integer> mHeaderSections;
    /**
     * Parsed date of each stream, kept at the same index as its count.
     */
    private List<JDateTime> mHeaderTitles;

    public PastStreamStickyListAdapter(Context context) {
        super(context);
        initialize();
    }

    @SuppressLint("UseSparseArrays")
    private void initialize() {
        mHeaderIdCache = new HashMap<Integer, Integer>(15);
        mHeaderSections = new ArrayList<Integer>(15);
        mHeaderTitles = new ArrayList<JDateTime>(15);
    }

    /**
     * Null or empty streams are skipped, so no section with zero posts is ever recorded. Streams
     * are appended at the end, so positions already cached keep their section.
     */
    public void addData(Stream stream) {
        if (stream == null || stream.posts == null || stream.posts.isEmpty())
            return;
        final List<Post> posts = stream.posts;
        final int len = posts.size();
        mHeaderSections.add(len);
        // Parses the stream's date string with the pattern year-month-day, and sets the US locale
        // for the header text built from it.
        final JDateTime date = new JDateTime(stream.date, "YYYY-MM-DD");
        date.setLocale(Locale.US);
        mHeaderTitles.add(date);
        super.addAll(posts);
    }

    @Override
    public void clear() {
        mHeaderIdCache.clear();
        mHeaderSections.clear();
        mHeaderTitles.clear();
        super.clear();
    }

    @Override
    public long getHeaderId(int i) {
        Integer id = mHeaderIdCache.get(i);
        if (id == null) {
            id = calculateHeaderId(i);
            mHeaderIdCache.put(i, id);
        }
        return id;
    }

    /**
     * With section counts [3, 5], positions 0 to 2 give 0 and positions 3 to 7 give 1. A position
     * past the total, or any position when there are no sections, gives 0.
     */
    private int calculateHeaderId(int pos) {
        final int headerCount = mHeaderSections.size();
        int previousSection = 0;
        for (int index = 0; index < headerCount; index++) {
            previousSection += mHeaderSections.get(index);
            if (pos < previousSection) {
                return index;
            }
        }
        return 0;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the header gets the parent's
            // layout params.
            convertView = mInflater.inflate(R.layout.lt_past_stream_sticky_header, parent, false);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The header id is the section index, which is also the index of that section's date.
        final long headerId = getHeaderId(position);
        final JDateTime date = mHeaderTitles.get((int) headerId);
        if (date != null) {
            holder.textView.setText(DateUtils.getPastHeaderDateSpan(date));
        }
        return convertView;
    }

    /**
     * The three indexer methods give position 0, section 0 and no sections, so they offer no
     * section jumps.
     */
    @Override
    public int getPositionForSection(int i) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Item rows recycle a card through the holder in the tag, as the header rows do.
            convertView = mInflater.inflate(R.layout.list_item_past_stream, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Post post = getItem(position);

        holder.view.setPost(post);
        // Set on every bind, because a recycled card may still show the last post's mark.
        holder.view.showReadMark(isRead(post.id));
        return convertView;
    }

    static class ViewHolder {
        PostCardView view;

        public ViewHolder(View v) {
            view = ButterKnife.findById(v, R.id.post_card);
        }
    }

    /**
     * Holds the header's text view, found under the platform id text1.
     */
    static class HeaderViewHolder {

        TextView textView;

        public HeaderViewHolder(View v) {
            textView = ButterKnife.findById(v, android.R.id.text1);
        }
    }
}
