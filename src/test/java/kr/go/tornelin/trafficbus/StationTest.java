/*
 * Drives the station page of both types: search by name, open 서울역's arrivals, refresh and back,
 * and checks the rows against the test data. arrivalsAtSeoulStation and assertRefreshAndBack are
 * the shared steps. The expected station-list class is passed in, so each type checks that back
 * returns to its own list.
 */
package kr.go.tornelin.trafficbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import kr.go.tornelin.trafficbus.TypeAChildFragments.TrafficBusDetailTypeAbyStationList;
import kr.go.tornelin.trafficbus.TypeBChildFragments.TrafficBusDetailTypeBbyStationList;

public class StationTest extends TrafficBusTestBase {
    /**
     * These are the routes at 서울역 in list order. The order is the same in both types and after
     * refresh.
     */
    private static final List<String> ROUTES_AT_SEOUL_STATION = Arrays.asList("143", "6001", "순환10", "9710", "1000", "1101", "1002");

    private ListView searchStations(Class<? extends Activity> launcher, String term) {
        start(launcher);
        // search must return 1 for these terms.
        assertEquals(1, search(R.id.content_by_station, R.id.search_station, term));
        return find(R.id.content_by_station, R.id.search_station_list_view);
    }

    /** Opens 서울역's arrivals and checks its header; returns its list. */
    private ListView arrivalsAtSeoulStation(Class<? extends Activity> launcher) {
        tap(searchStations(launcher, "서울역"), 0);
        assertEquals("서울역", text(activity.findViewById(R.id.content_by_station), R.id.station_nm));
        // The header comes from the tapped String[]: the name from index 1, and the arsId 02001
        // from index 0.
        assertEquals("02001", text(activity.findViewById(R.id.content_by_station), R.id.ars_id));
        ListView arrivals = find(R.id.content_by_station, R.id.station_next_list_view);
        assertEquals(ROUTES_AT_SEOUL_STATION, texts(rows(arrivals), R.id.bus_route_nm));
        return arrivals;
    }

    /** Refresh keeps the same rows, and back returns to the station list. */
    private void assertRefreshAndBack(ListView arrivals, Class<?> stationList) {
        click(R.id.content_by_station, R.id.refresh_btn);
        // Refresh must give the same rows, once each, because the arrivals screen clears its list
        // before loading again.
        assertEquals(ROUTES_AT_SEOUL_STATION, texts(rows(arrivals), R.id.bus_route_nm));
        click(R.id.content_by_station, R.id.back_btn);
        assertTrue(stationList.isInstance(shown(R.id.content_by_station)));
    }

    @Test
    public void typeASearchListsStationsButThoseWithoutNumber() {
        List<View> rows = rows(searchStations(TrafficBusDetailTypeA.class, "정릉"));

        // 정릉차고지 has arsId 0 and is left out.
        assertEquals(Arrays.asList("정릉"), texts(rows, R.id.st_nm));
        assertEquals(Arrays.asList("08002"), texts(rows, R.id.ars_id));
    }

    @Test
    public void typeAArrivalsCutTheMessageAtTheBracket() {
        ListView arrivals = arrivalsAtSeoulStation(TrafficBusDetailTypeA.class);

        // Each type A message keeps only the text before its bracket, for example 4분 후.
        assertEquals(Arrays.asList("4분 후", "곧 도착", "2분 후", "곧 도착", "출발대기", "곧 도착", "곧 도착"), texts(rows(arrivals), R.id.arrmsg1));
        assertRefreshAndBack(arrivals, TrafficBusDetailTypeAbyStationList.class);
    }

    @Test
    public void typeBSearchListsMatchingStations() {
        List<View> rows = rows(searchStations(TrafficBusDetailTypeB.class, "역"));

        // The term 역 matches stations of all three regions. They come in this order, paired index
        // by index with the arsIds below.
        assertEquals(Arrays.asList("혜화역", "서울역", "수유역", "부평역", "계산역", "수원역"), texts(rows, R.id.st_nm));
        assertEquals(Arrays.asList("01001", "02001", "09001", "63001", "63002", "20001"), texts(rows, R.id.ars_id));
    }

    @Test
    public void typeBArrivalsHeadEachRegion() {
        ListView arrivals = arrivalsAtSeoulStation(TrafficBusDetailTypeB.class);

        List<String> headers = new ArrayList<>();
        for (View row : rows(arrivals)) {
            headers.add(header(row));
        }
        // Headers sit on the first row of each region: 서울 on 143, 인천 on 1000 and 경기 on 1002.
        assertEquals(Arrays.asList("서울", null, null, null, "인천", null, "경기"), headers);
        // Type B shows 143's message as 4분 후 as well.
        assertEquals("4분 후", text(rows(arrivals).get(0), R.id.arrmsg1));
        assertRefreshAndBack(arrivals, TrafficBusDetailTypeBbyStationList.class);
    }
}
