/*
 * Starts each launcher and checks its first screen. The pager's tab strip must have 버스 and 정류장
 * titles, and the bus and station pages must hold their search views. findStrip finds the
 * PagerTabStrip among the ViewPager's direct children.
 */
package kr.go.tornelin.trafficbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.PagerTabStrip;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StartTest extends TrafficBusTestBase {

    private void assertStartScreen() {
        ViewGroup strip = findStrip((ViewGroup) activity.findViewById(R.id.view_pager));
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            // The strip holds title TextViews around the current page, so only those are read, and
            // the check uses contains rather than comparing the whole list.
            if (strip.getChildAt(i) instanceof TextView) {
                tabs.add(((TextView) strip.getChildAt(i)).getText().toString());
            }
        }
        assertTrue(tabs.toString(), tabs.contains("버스"));
        assertTrue(tabs.toString(), tabs.contains("정류장"));
        assertNotNull(find(R.id.content_by_bus, R.id.search_key));
        assertNotNull(find(R.id.content_by_bus, R.id.search_bus));
        assertNotNull(find(R.id.content_by_station, R.id.search_station));
    }

    private static ViewGroup findStrip(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof PagerTabStrip) {
                return (ViewGroup) pager.getChildAt(i);
            }
        }
        // Returns null when the pager has no strip child; the caller would then fail on
        // getChildCount.
        return null;
    }

    @Test
    public void typeAStartsWithBusAndStationTabs() {
        start(TrafficBusDetailTypeA.class);
        assertStartScreen();
    }

    @Test
    public void typeBStartsWithBusAndStationTabs() {
        start(TrafficBusDetailTypeB.class);
        assertStartScreen();
    }
}
