package wj.utils;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * What the host activity hands to WJUtils: itself, the game's layout, and the results that
 * WJUtils.call_cpp_back sends to the C++ side.
 */
public interface WJUtilsInterface {
	public Activity getActivity();

	public RelativeLayout getLayout();

	public void call_cpp_back(int ret, String param, int action);
}
