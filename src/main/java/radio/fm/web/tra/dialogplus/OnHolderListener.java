/*
 * Callback receiving the clicked item, its view and its list position.
 */
package radio.fm.web.tra.dialogplus;

import android.view.View;

public interface OnHolderListener {

  void onItemClick(Object item, View view, int position);

}
