package kr.go.tornelin.trafficbus;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

/**
 * Start of type B: the 버스 / 정류장 pager, given the API key from R.string.open_api_key.
 */
public class TrafficBusDetailTypeB extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffic_bus_detail);
        ViewPager viewPager = findViewById(R.id.view_pager);
        // This is the same as type A with type B's adapter; the layout must be set before the
        // pager is looked up.
        viewPager.setAdapter(new TrafficBusPagerAdaterTypeB(getSupportFragmentManager(), getString(R.string.open_api_key)));
    }
}
