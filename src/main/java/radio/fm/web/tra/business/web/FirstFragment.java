/*
 * Declares a Fragment subclass with no members beyond Fragment's defaults.
 */
package radio.fm.web.tra.business.web;

import androidx.fragment.app.Fragment;

public class FirstFragment extends Fragment {
}
