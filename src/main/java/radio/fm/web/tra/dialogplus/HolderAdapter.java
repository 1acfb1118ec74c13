/*
 * Holder that also takes a list adapter plus item click and long-click listeners.
 */
package radio.fm.web.tra.dialogplus;

import android.widget.BaseAdapter;

public interface HolderAdapter extends Holder {

  void setAdapter(BaseAdapter adapter);

  void setOnItemClickListener(OnHolderListener listener);

  void setOnItemLongClickListener(OnHolderLongClickListener listener);

}
