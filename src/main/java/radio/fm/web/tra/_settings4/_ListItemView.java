package radio.fm.web.tra._settings4;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import radio.algerie.fm.web.R;

/**
 * Settings row: a title above a smaller subtitle. An empty title is hidden, so a row can serve
 * as a group header with its subtitle only.
 */
public class _ListItemView extends LinearLayout {
    private final TextView title, subtitle;

    public _ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setId(R.id.lib_list_item_title);
        title.setTextSize(16);
        title.setVisibility(GONE);
        subtitle = new TextView(context);
        subtitle.setId(R.id.lib_list_item_subtitle);
        subtitle.setTextSize(13);
        addView(title);
        addView(subtitle);
    }

    public void setTitle(String text) {
        title.setText(text);
        title.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    public void setSubtitle(String text) {
        subtitle.setText(text);
    }

    public void setTitleColor(int color) {
        title.setTextColor(color);
    }

    public void setSubTitleColor(int color) {
        subtitle.setTextColor(color);
    }
}
