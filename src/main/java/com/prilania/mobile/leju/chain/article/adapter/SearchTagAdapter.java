package com.prilania.mobile.leju.chain.article.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.article.bean.TagBean;
import com.prilania.mobile.leju.chain.lib.utils.CheckUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchTagAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<TagBean> tags = new ArrayList<>();
    private String keyword;
    private OnTagSelectListener listener;

    private static class TagViewHolder {
        TextView tagText;
        LinearLayout actionLayout;
        TextView selectedText;
    }

    /**
     * The caller's list is held, not copied, and must be non-null because getCount reads its size.
     */
    public SearchTagAdapter(Context context, List<TagBean> list) {
        this.context = context;
        this.tags = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Get the number of item in the adapter
     *
     * @return Total number of item in this adapter
     */
    @Override
    public int getCount() {
        return tags.size();
    }

    /**
     * Get the item from adapter
     *
     * @param position The index of the item
     * @return Item at the index position.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    /**
     * Compute the view id of item at given index.
     *
     * @param position The index of item
     * @return A long number which presenting the item's view id
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Compute the view of item at given index.
     *
     * @param position    The index of item
     * @param convertView The old view to reuse
     * @param parent      The parent that this view will be attached to
     * @return A view whose content is the tag
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled through the holder kept in the view tag, so each branch below sets the
        // visibility of both the selected label and the action layout for the reused row.
        TagViewHolder viewHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.tem_moudle_tag, null);
            viewHolder = new TagViewHolder();
            viewHolder.tagText = convertView.findViewById(R.id.tag_title);
            viewHolder.actionLayout = convertView.findViewById(R.id.tag_action_layout);
            viewHolder.selectedText = convertView.findViewById(R.id.tag_selected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TagViewHolder) convertView.getTag();
        }
        final TagBean c = tags.get(position);
        if (null != c) {
            String cntTxt = c.tag;
            if (CheckUtils.isNotEmpty(cntTxt)) {
                // The keyword must be non-null here, because Pattern.quote rejects null. Matches
                // are coloured #5778FF with no offset.
                SpannableString ss = buildHighlightedText(context, cntTxt, keyword, "#5778FF", 0, 0);
                viewHolder.tagText.setText(ss);
            }
            // State 1 means the tag is already selected: only the selected label shows, and no
            // click handler is set.
            if (1 == c.state) {
                viewHolder.selectedText.setVisibility(View.VISIBLE);
                viewHolder.actionLayout.setVisibility(View.GONE);
            } else {
                viewHolder.selectedText.setVisibility(View.GONE);
                viewHolder.actionLayout.setVisibility(View.VISIBLE);
                viewHolder.actionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a listener the click does nothing. Otherwise the bean is marked
                        // selected before the callback, so the data agrees with the view the
                        // listener sees.
                        if (null != listener) {
                            c.state = 1;
                            viewHolder.actionLayout.setVisibility(View.GONE);
                            viewHolder.selectedText.setVisibility(View.VISIBLE);
                            // Always reports true; this row never deselects a tag.
                            listener.onTagSelected(c, true);
                        }
                    }
                });
            }
        }
        return convertView;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Set tag list to this adapter.
     *
     * @param tags Tag list
     */
    public void setTags(List<TagBean> tags) {
        // Replaces the list reference and redraws; the current keyword is kept.
        this.tags = tags;
        notifyDataSetChanged();
    }

    /**
     * Highlight keyword in the given source string.
     *
     * @param context Context
     * @param source  source String which this method will get highlighted keyword text
     * @param colour  The color string value for highlight
     * @param start   Offset subtracted from the start of each match
     * @param end     Offset added to the end of each match
     * @return The highlighted string.
     */
    public static SpannableString buildHighlightedText(Context context, String source,
                                                       String keyword, String colour, int start, int end) {
        // Pattern.quote makes the keyword literal, so "a.b" matches only "a.b". Every match gets
        // its own span: source "abcab" with keyword "ab" gives spans 0-2 and 3-5. A non-zero start
        // or end widens each span and must keep it inside the source length. Color.parseColor
        // throws on an unknown colour string.
        SpannableString spannableResultString = new SpannableString(source);
        Pattern pattern = Pattern.compile(Pattern.quote(keyword));
        Matcher patternMatcher = pattern.matcher(source);
        while (patternMatcher.find()) {
            spannableResultString.setSpan(new ForegroundColorSpan(Color.parseColor(colour)),
                    patternMatcher.start() - start, patternMatcher.end() + end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableResultString;
    }

    public void setOnTagSelectListener(OnTagSelectListener l) {
        this.listener = l;
    }

    public interface OnTagSelectListener {
        void onTagSelected(TagBean data, boolean b);
    }
}
