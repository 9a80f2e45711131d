/*
 * Supplies a two-page pager with the Type B bus search and station search pages, passing both the
 * API key that the constructor received.
 */
package kr.go.tornelin.trafficbus;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import kr.go.tornelin.trafficbus.TypeBChildFragments.TrafficBusDetailTypeBbyBusMain;
import kr.go.tornelin.trafficbus.TypeBChildFragments.TrafficBusDetailTypeBbyStationMain;

class TrafficBusPagerAdaterTypeB extends FragmentPagerAdapter {

    private String openAPIKey = "";

    public TrafficBusPagerAdaterTypeB(FragmentManager fm, String openAPIKey) {
        super(fm);

        this.openAPIKey = openAPIKey;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Position 0 builds the bus page and any other position builds the station page. This is
        // only called when no fragment for that position exists yet.
        if(position == 0) {
            fragment = TrafficBusDetailTypeBbyBusMain.newInstance(this.openAPIKey);
        } else {
            fragment = TrafficBusDetailTypeBbyStationMain.newInstance(this.openAPIKey);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles match the two pages in order, and any other position gets an empty title.
        switch (position) {
            case 0: return "버스";
            case 1: return "정류장";
        }
        return "";
    }
}
