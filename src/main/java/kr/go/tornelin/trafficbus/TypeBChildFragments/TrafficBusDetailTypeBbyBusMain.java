/*
 * Hosts the search-by-bus screen. It keeps the service key from its arguments and, on first
 * creation, places the list fragment built with that key into its content_by_bus container.
 */
package kr.go.tornelin.trafficbus.TypeBChildFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.go.tornelin.trafficbus.Common.FontUtils;
import kr.go.tornelin.trafficbus.R;

public class TrafficBusDetailTypeBbyBusMain extends Fragment{
    public static final String OPEN_API_KEY = "OPEN_API_KEY";

    private String openAPIKey = "";

    public static TrafficBusDetailTypeBbyBusMain newInstance(String openAPIKey){
        Bundle args = new Bundle();

        args.putString(OPEN_API_KEY, openAPIKey);

        TrafficBusDetailTypeBbyBusMain fragment = new TrafficBusDetailTypeBbyBusMain();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openAPIKey = getArguments().getString(OPEN_API_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.traffic_bus_detail_bus_main, container, false);

        // When savedInstanceState is present, the child fragment manager restores the existing
        // child fragment. Replacing it again would only build a second copy of the same screen.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.content_by_bus, TrafficBusDetailTypeBbyBusList.newInstance(openAPIKey))
                    .commit();
        }

        FontUtils.getInstance(this.getContext()).setGlobalFont(view);

        return view;
    }

}
