/*
 * Contract for objects that inflate and return a view inside a parent.
 */
package radio.fm.web.tra.dialogplus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface Holder {

  View getView(LayoutInflater inflater, ViewGroup parent);

}
