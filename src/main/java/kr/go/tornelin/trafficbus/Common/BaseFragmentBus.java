package kr.go.tornelin.trafficbus.Common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import kr.go.tornelin.trafficbus.R;

/**
 * Base of the by-bus screens: a detail screen is shown in place of the list in
 * R.id.content_by_bus, on the back stack, and its back button returns to the list.
 */
public class BaseFragmentBus extends Fragment {

    // The fragment that newInstance built is shown, with the arguments it holds.
    public void startFragment(FragmentManager fragmentManager, Fragment fragment) {
        startFragment(fragmentManager, fragment, R.id.content_by_bus);
    }

    /**
     * The caller must be nested in a page, since getParentFragment() is dereferenced. The new
     * screen replaces the container's content on the back stack, so popBackStack returns to the
     * one it replaced.
     */
    void startFragment(FragmentManager fragmentManager, Fragment fragment, int containerViewId) {
        fragmentManager.beginTransaction()
                .replace(containerViewId, fragment)
                .addToBackStack(null)
                .commit();
        // The screens live in their page's child manager; as the primary navigation fragment, the
        // page lets the system back key pop them too.
        getParentFragment().getFragmentManager().beginTransaction().setPrimaryNavigationFragment(getParentFragment()).commit();
    }

    /**
     * Pops the manager this fragment sits in, which is the one its opener passed to startFragment.
     */
    public void onPressedBackkey() {
        getFragmentManager().popBackStack();
    }
}
