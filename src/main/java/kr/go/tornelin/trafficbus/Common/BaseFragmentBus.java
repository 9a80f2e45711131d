package kr.go.tornelin.trafficbus.Common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import kr.go.tornelin.trafficbus.R;

/**
 * Base of the by-bus screens: a detail screen is shown in place of the list in
 * R.id.content_by_bus, on the back stack, and its back button returns to the list.
 */
public class BaseFragmentBus extends Fragment {

    // The detail fragments read their arguments from a static Bundle that newInstance filled, so
    // the class is instantiated anew here.
    public void startFragment(FragmentManager fragmentManager, Class<? extends Fragment> fragmentClass) {
        startFragment(fragmentManager, fragmentClass, R.id.content_by_bus);
    }

    void startFragment(FragmentManager fragmentManager, Class<? extends Fragment> fragmentClass, int containerViewId) {
        fragmentManager.beginTransaction()
                .replace(containerViewId, Fragment.instantiate(getContext(), fragmentClass.getName()))
                .addToBackStack(null)
                .commit();
    }

    public void onPressedBackkey() {
        getFragmentManager().popBackStack();
    }
}
