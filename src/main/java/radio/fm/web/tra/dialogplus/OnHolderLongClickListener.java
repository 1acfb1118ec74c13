/*
 * Callback receiving the long-pressed item, its view and its list position.
 */
package radio.fm.web.tra.dialogplus;

import android.view.View;

public interface OnHolderLongClickListener {

  void onItemLongClick(Object item, View view, int position);

}
