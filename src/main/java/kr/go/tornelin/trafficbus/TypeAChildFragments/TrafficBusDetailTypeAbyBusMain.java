/*
 * Hosts the bus search screen. It takes the API key from its arguments and, on a fresh start,
 * places a TrafficBusDetailTypeAbyBusList built with that key in its content_by_bus container.
 */
package kr.go.tornelin.trafficbus.TypeAChildFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.go.tornelin.trafficbus.Common.FontUtils;
import kr.go.tornelin.trafficbus.R;

public class TrafficBusDetailTypeAbyBusMain extends Fragment {
    /**
     * Bundle key written by newInstance and read back by onCreate.
     */
    public static final String OPEN_API_KEY = "OPEN_API_KEY";
    private String openAPIKey = "";

    //액티비티로부터 받은 데이터로 프래그먼트를 생성하는 메소드
    public static TrafficBusDetailTypeAbyBusMain newInstance(String openAPIKey){
        Bundle args = new Bundle();
        args.putString(OPEN_API_KEY, openAPIKey);
        TrafficBusDetailTypeAbyBusMain fragment = new TrafficBusDetailTypeAbyBusMain();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been made through newInstance; without arguments
        // getArguments returns null and this line throws.
        openAPIKey = getArguments().getString(OPEN_API_KEY);
    }

    //뷰 초기화 메소드
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.traffic_bus_detail_bus_main, container, false);

        // On recreation the child manager restores the earlier list fragment itself, so replacing
        // it again would discard the restored one and its state.
        if (savedInstanceState == null) {
            // The list lives in this fragment's child manager, as its container is in this view.
            getChildFragmentManager().beginTransaction().replace(R.id.content_by_bus, TrafficBusDetailTypeAbyBusList.newInstance(openAPIKey)).commit();
        }

        FontUtils.getInstance(getContext()).setGlobalFont(view);

        return view;
    }
}
