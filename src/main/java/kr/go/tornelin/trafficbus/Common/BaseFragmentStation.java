package kr.go.tornelin.trafficbus.Common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import kr.go.tornelin.trafficbus.R;

/**
 * Base of the by-station screens: as BaseFragmentBus, in R.id.content_by_station.
 */
public class BaseFragmentStation extends BaseFragmentBus {

    /**
     * This is the same transaction as BaseFragmentBus, but it targets the by-station page's
     * container.
     */
    @Override
    public void startFragment(FragmentManager fragmentManager, Fragment fragment) {
        startFragment(fragmentManager, fragment, R.id.content_by_station);
    }
}
