package test.jasstafel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment arguments like width etc. are defined in the layout.
 */
public class DrawerFragment extends Fragment {
	/**
	 * Inflates the drawer layout without attaching it; the container adds it.
	 */
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate( R.layout.drawer_fragment, container, false);
	}
}
