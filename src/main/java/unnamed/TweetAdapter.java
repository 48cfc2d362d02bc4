/*
 * Adapts a list of HistoryEntry items to an Android list. Each row is a vertical LinearLayout of
 * author, body and date TextViews, and recycled rows are reused by finding those views at their
 * child positions. Bodies longer than 280 chars are cut to a window placed near the first
 * case-insensitive match of query, and ellipses mark any cut ends. createdViews counts rows built
 * from scratch rather than recycled.
 */
package unnamed;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class TweetAdapter
        extends BaseAdapter {

    /**
     * The list is raw but must hold only HistoryEntry objects, because getItem and getView cast
     * every element.
     */
    public ArrayList items = new ArrayList();
    public String query = "";
    public int createdViews;
    public final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    public final Activity activity;
    public final HistoryTheme displayConfig;

    public TweetAdapter(Activity activity, HistoryTheme config) {
        this.activity = activity;
        this.displayConfig = config;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return (HistoryEntry) items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is the position, so ids shift whenever items change.
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int primaryColor = displayConfig.textPrimary;
        LinearLayout row;
        TextView title;
        TextView body;
        TextView date;

        // A recycled row is assumed to be one built here, with title, body and date at children 0,
        // 1 and 2, so the addView order below must stay the same.
        if (convertView == null) {
            row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(
                    HistoryConstants.dpToPx(activity, 16),
                    HistoryConstants.dpToPx(activity, 13),
                    HistoryConstants.dpToPx(activity, 16),
                    HistoryConstants.dpToPx(activity, 13));

            TypedValue tv = new TypedValue();
            int bg;
            // The theme's selectable background is applied only when the attribute resolves to a
            // resource id; otherwise the row gets no background.
            if (activity.getTheme().resolveAttribute(
                    android.R.attr.selectableItemBackground,
                    tv,
                    true)) {
                bg = tv.resourceId;
            } else {
                bg = 0;
            }
            if (bg != 0) {
                row.setBackgroundResource(bg);
            }

            title = HistoryConstants.createTextView(
                    activity,
                    "",
                    16,
                    primaryColor,
                    1);
            title.setSingleLine(true);

            body = HistoryConstants.createTextView(
                    activity,
                    "",
                    15,
                    primaryColor,
                    0);
            body.setPadding(0, HistoryConstants.dpToPx(activity, 5), 0, 0);
            body.setLineSpacing(0f, 1.08f);

            date = HistoryConstants.createTextView(
                    activity,
                    "",
                    13,
                    displayConfig.textSecondary,
                    0);
            date.setPadding(0, HistoryConstants.dpToPx(activity, 8), 0, 0);

            row.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            row.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            row.addView(date, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            createdViews = createdViews + 1;
        } else {
            row = (LinearLayout) convertView;
            title = (TextView) row.getChildAt(0);
            body = (TextView) row.getChildAt(1);
            date = (TextView) row.getChildAt(2);
        }

        HistoryEntry entry = (HistoryEntry) items.get(position);
        String author = entry.author;
        String bodyText = entry.body;

        // An empty author is shown as "X".
        title.setText(author.isEmpty() ? "X" : entry.author);
        String shownBody;
        // Bodies of up to 280 chars are shown whole, and query is ignored for them.
        if (bodyText.length() <= 280) {
            shownBody = bodyText;
        } else {
            String trimmed = query == null ? "" : query.trim();
            int matchAt = trimmed.isEmpty() ? -1 : AppHelpers.indexOfIgnoreCase(bodyText, trimmed);
            // The window starts 80 chars before the match. For a 1000-char body with a match at
            // 500, start is 420 and end is 700, so the text shown is an ellipsis, chars 420 to
            // 699, and another ellipsis. With no match, start is 0 and only a trailing ellipsis
            // appears.
            int start = matchAt < 0 ? 0 : Math.max(0, matchAt - 80);
            // Stepping back over a low surrogate keeps a surrogate pair whole at the start.
            if (start > 0 && Character.isLowSurrogate(bodyText.charAt(start))) {
                start = start - 1;
            }
            int end = Math.min(bodyText.length(), start + 280);
            // Pulling end back off a low surrogate also drops its high surrogate, so the pair
            // stays whole and the window shrinks to 279.
            if (end < bodyText.length() && Character.isLowSurrogate(bodyText.charAt(end))) {
                end = end - 1;
            }
            shownBody = new StringBuilder(start > 0 ? "\u2026" : "")
                    .append(bodyText.substring(start, end))
                    .append(end < bodyText.length() ? "\u2026" : "")
                    .toString();
        }

        body.setText(shownBody);
        // Empty bodies are GONE, so they take no space.
        body.setVisibility(bodyText.isEmpty() ? View.GONE : View.VISIBLE);

        // Types 2 and 3 get their own labels and every other type gets the default one; a middle
        // dot then separates the label from the date.
        StringBuilder dateBuilder = new StringBuilder(
                entry.type == 2 ? "\u89c6\u9891" : entry.type == 3 ? "GIF" : "\u63a8\u6587")
                .append(" \u00b7 ");
        // createdAt is read as epoch milliseconds, as Date(long) expects.
        Date entryDate = new Date(entry.createdAt);
        dateBuilder.append(dateFormat.format(entryDate));
        date.setText(dateBuilder.toString());

        return row;
    }
}
