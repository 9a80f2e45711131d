/*
 * Supplies a two-page pager holding a bus search page and a station search page, each built with
 * the API key given to the constructor.
 */
package kr.go.tornelin.trafficbus;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import kr.go.tornelin.trafficbus.TypeAChildFragments.TrafficBusDetailTypeAbyBusMain;
import kr.go.tornelin.trafficbus.TypeAChildFragments.TrafficBusDetailTypeAbyStationMain;

class TrafficBusPagerAdaterTypeA extends FragmentPagerAdapter {

    private String openAPIKey = "";

    public TrafficBusPagerAdaterTypeA(FragmentManager fm, String openAPIKey) {
        super(fm);

        this.openAPIKey = openAPIKey;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Position 0 builds the bus search page and any other position builds the station page.
        // FragmentPagerAdapter calls this only when its manager has no fragment for that position
        // yet.
        if(position == 0) {
            fragment = TrafficBusDetailTypeAbyBusMain.newInstance(this.openAPIKey);
        } else {
            fragment = TrafficBusDetailTypeAbyStationMain.newInstance(this.openAPIKey);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Tab titles are "버스" for the bus page and "정류장" for the station page; any other position
        // gets an empty title.
        switch (position) {
            case 0: return "버스";
            case 1: return "정류장";
        }
        return "";
    }
}
