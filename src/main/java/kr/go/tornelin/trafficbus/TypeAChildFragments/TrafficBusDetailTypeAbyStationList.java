/*
 * Reuses the station search screen whole and changes only what a tap on a result does. The
 * superclass builds the view and fills search_station_list_view, whose items are String arrays.
 * This class replaces that list's click listener so that a tap opens
 * TrafficBusDetailTypeAbyStationListNext.
 */
package kr.go.tornelin.trafficbus.TypeAChildFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import kr.go.tornelin.trafficbus.R;
import kr.go.tornelin.trafficbus.TypeBChildFragments.TrafficBusDetailTypeBbyStationList;

/**
 * Station search by name as type B's does it; a tapped station opens type A's arrivals screen.
 */
public class TrafficBusDetailTypeAbyStationList extends TrafficBusDetailTypeBbyStationList {

    /**
     * The key is stored under the inherited OPEN_API_KEY name, so
     * getArguments().getString(OPEN_API_KEY) in the click listener finds it.
     */
    public static TrafficBusDetailTypeAbyStationList newInstance(String openAPIKey) {
        Bundle args = new Bundle();
        args.putString(OPEN_API_KEY, openAPIKey);
        TrafficBusDetailTypeAbyStationList trafficBusDetailTypeAbyStationList = new TrafficBusDetailTypeAbyStationList();
        trafficBusDetailTypeAbyStationList.setArguments(args);
        return trafficBusDetailTypeAbyStationList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ListView searchStationListView = view.findViewById(R.id.search_station_list_view);
        // The listener is set after super.onCreateView, and a ListView holds only one listener, so
        // this one replaces any that the superclass set.
        searchStationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item is cast to String[]. The arrivals screen reads index 0 as the
                // arsId, which it shows and sends to the API, and index 1 as the station name.
                TrafficBusDetailTypeAbyStationListNext fragment = TrafficBusDetailTypeAbyStationListNext.newInstance(getArguments().getString(OPEN_API_KEY), (String[]) parent.getAdapter().getItem(position));
                // The arrivals screen goes on the back stack, so back returns to this list.
                startFragment(getFragmentManager(), fragment);
            }
        });
        return view;
    }
}
