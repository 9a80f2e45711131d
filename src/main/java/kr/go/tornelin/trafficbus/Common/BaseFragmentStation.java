package kr.go.tornelin.trafficbus.Common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import kr.go.tornelin.trafficbus.R;

/**
 * Base of the by-station screens: as BaseFragmentBus, in R.id.content_by_station.
 */
public class BaseFragmentStation extends BaseFragmentBus {

    @Override
    public void startFragment(FragmentManager fragmentManager, Class<? extends Fragment> fragmentClass) {
        startFragment(fragmentManager, fragmentClass, R.id.content_by_station);
    }
}
