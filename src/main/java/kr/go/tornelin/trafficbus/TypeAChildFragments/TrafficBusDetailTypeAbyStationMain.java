/*
 * Hosts the by-station list inside a container. newInstance stores the Open API key in the
 * arguments and onCreate reads it back. onCreateView then places a
 * TrafficBusDetailTypeAbyStationList built with that key into content_by_station, so the key must
 * be in place before the view is made.
 */
package kr.go.tornelin.trafficbus.TypeAChildFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.go.tornelin.trafficbus.Common.FontUtils;
import kr.go.tornelin.trafficbus.R;

public class TrafficBusDetailTypeAbyStationMain extends Fragment {
    public static final String OPEN_API_KEY = "OPEN_API_KEY";    // Open API 용 인증키

    private String openAPIKey = "";                                 // Open API 용 인증키

    /**
     * Use this factory rather than the bare constructor, because onCreate calls getArguments()
     * without a null check.
     */
    public static TrafficBusDetailTypeAbyStationMain newInstance(String openAPIKey) {
        Bundle args = new Bundle();             // Fragment로 무엇인가를 넘겨주기 위해 사용
        args.putString(OPEN_API_KEY, openAPIKey);
        TrafficBusDetailTypeAbyStationMain fragment = new TrafficBusDetailTypeAbyStationMain();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle에 포함된 변수 데이터를 Fragment에서 사용하려면 가져오는 작업이 필요
        openAPIKey = getArguments().getString(OPEN_API_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.traffic_bus_detail_station_main, container, false);

        // Adds the child only on first creation. After recreation the child fragment manager
        // restores the earlier child, and replacing it again would rebuild it and drop its
        // restored state.
        if(savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.content_by_station, TrafficBusDetailTypeAbyStationList.newInstance(openAPIKey))
                    .commit();
        }

        FontUtils.getInstance(getContext()).setGlobalFont(view);

        return view;
    }
}
