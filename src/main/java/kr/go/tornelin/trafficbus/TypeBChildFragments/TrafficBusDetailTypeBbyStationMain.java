/*
 * Hosts the by-station search screen. The API key arrives through the fragment's arguments bundle.
 * On the first creation of its view, the fragment places a station list fragment, given the same
 * key, into its content container through the child fragment manager.
 */
package kr.go.tornelin.trafficbus.TypeBChildFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.go.tornelin.trafficbus.Common.FontUtils;
import kr.go.tornelin.trafficbus.R;

public class TrafficBusDetailTypeBbyStationMain extends Fragment {

    /**
     * The bundle key under which newInstance stores the API key and onCreate reads it.
     */
    public static final String OPEN_API_KEY = "OPEN_API_KEY";
    private String openAPIKey = "";

    public static TrafficBusDetailTypeBbyStationMain newInstance(String openAPIKey) {
        Bundle args = new Bundle();
        args.putString(OPEN_API_KEY, openAPIKey);
        TrafficBusDetailTypeBbyStationMain fragment = new TrafficBusDetailTypeBbyStationMain();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is null unless newInstance (or setArguments) was used, so a fragment
        // built any other way fails here.
        openAPIKey = getArguments().getString(OPEN_API_KEY);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.traffic_bus_detail_station_main, container, false);
        // When restoring, the child fragment manager brings back the existing child, so the
        // transaction runs only on first creation to avoid adding a duplicate list.
        if (savedInstanceState == null) {
            // The child is placed into this fragment's container through its child manager.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.content_by_station, TrafficBusDetailTypeBbyStationList.newInstance(openAPIKey))
                    .commit();
        }

        FontUtils.getInstance(getContext()).setGlobalFont(view);

        return view;
    }
}
