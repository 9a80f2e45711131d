/*
 * Drives both app types through route search, route detail, refresh, back and state restore, and
 * checks the rows against the test data for routes such as 143 and 1014. searchRoutes starts a
 * launcher and searches in the bus page. assertStopsOf143 is the shared check of route 143's
 * stops, bus markers and stop numbers. It runs after the first load, after refresh and after
 * restore. The last test writes its own route file and starts from it with startStub.
 */
package kr.go.tornelin.trafficbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.go.tornelin.trafficbus.TypeAChildFragments.TrafficBusDetailTypeAbyBusList;
import kr.go.tornelin.trafficbus.TypeBChildFragments.TrafficBusDetailTypeBbyBusList;

public class RouteTest extends TrafficBusTestBase {
    /**
     * These are route 143's stops in list order; the data puts buses at index 1 and 3.
     */
    private static final List<String> STOPS_OF_143 = Arrays.asList("정릉차고지", "정릉", "성신여대입구", "혜화역", "종로5가", "서울역");

    private ListView searchRoutes(Class<? extends android.app.Activity> launcher, String term) {
        start(launcher);
        // search must return 1 for an accepted term; the refused-term test expects 0.
        assertEquals(1, search(R.id.content_by_bus, R.id.search_bus, term));
        return find(R.id.content_by_bus, R.id.search_bus_list_view);
    }

    /** The stops of route 143 in order, with the bus markers on 정릉 and 혜화역 only. */
    private void assertStopsOf143(ListView stops) {
        List<View> rows = rows(stops);
        assertEquals(STOPS_OF_143, texts(rows, R.id.st_nm));
        for (int i = 0; i < rows.size(); i++) {
            // Markers are VISIBLE at index 1 and 3 and INVISIBLE, not GONE, elsewhere. The stop
            // name is the assertion message, so a failure names the stop.
            boolean busHere = i == 1 || i == 3;
            assertEquals(STOPS_OF_143.get(i), busHere ? View.VISIBLE : View.INVISIBLE, rows.get(i).findViewById(R.id.bus_on_station_icon).getVisibility());
        }
        assertEquals("1431", text(rows.get(1), R.id.plain_no));
        assertEquals("1432", text(rows.get(3), R.id.plain_no));
        // A stop whose arsId is 0 shows no number.
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.ars_id).getVisibility());
        assertEquals("08002", text(rows.get(1), R.id.ars_id));
        // Nor when it is drawn on a recycled row that showed one.
        stops.getAdapter().getView(0, rows.get(1), stops);
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.ars_id).getVisibility());
    }

    @Test
    public void typeASearchListsMatchingRoutes() {
        // The term 14 matches 143 and 1014, listed in that order with their start and end
        // stations.
        ListView routes = searchRoutes(TrafficBusDetailTypeA.class, "14");

        List<View> rows = rows(routes);
        assertEquals(Arrays.asList("143", "1014"), texts(rows, R.id.bus_route_nm));
        assertEquals(Arrays.asList("정릉차고지", "수유역"), texts(rows, R.id.st_station_nm));
        assertEquals(Arrays.asList("서울역", "혜화역"), texts(rows, R.id.ed_station_nm));
        assertEquals(View.VISIBLE, routes.getVisibility());
        // Once results show, main_bg is GONE.
        assertEquals(View.GONE, find(R.id.content_by_bus, R.id.main_bg).getVisibility());
    }

    @Test
    public void typeBSearchHeadsEachRegion() {
        ListView routes = searchRoutes(TrafficBusDetailTypeB.class, "10");

        List<View> rows = rows(routes);
        // In type B, rows are grouped by region, and only the first row of each group carries a
        // header.
        assertEquals(Arrays.asList("1014", "순환10", "9710", "1000", "1101", "1002"), texts(rows, R.id.bus_route_nm));
        String[] headers = new String[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            headers[i] = header(rows.get(i));
        }
        // Worked out: 서울 is on 1014, 인천 on 1000 and 경기 on 1002, while the other rows give null.
        assertEquals(Arrays.asList("서울", null, null, "인천", null, "경기"), Arrays.asList(headers));
    }

    @Test
    public void refusedTermsShowTheAlertAndSendNoRequest() {
        // "1" is too short and "10 1" has a space. Both get the message asking for a two-character
        // term without spaces, and type B refuses a single character too.
        for (String term : new String[]{"1", "10 1"}) {
            start(TrafficBusDetailTypeA.class);
            assertEquals(term, 0, search(R.id.content_by_bus, R.id.search_bus, term));
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(term, alert.isShowing());
            assertEquals("공백을 포함하지 않는\n2자 이상의 검색어를 입력해 주십시오.", shadowOf(alert).getMessage().toString());
        }
        start(TrafficBusDetailTypeB.class);
        assertEquals(0, search(R.id.content_by_bus, R.id.search_bus, "1"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        for (Class<? extends android.app.Activity> launcher : Arrays.asList(TrafficBusDetailTypeA.class, TrafficBusDetailTypeB.class)) {
            // Station search in both types refuses an empty term and a term with a space, with a
            // message that sets no minimum length.
            for (String term : new String[]{"", "서울 역"}) {
                start(launcher);
                assertEquals(term, 0, search(R.id.content_by_station, R.id.search_station, term));
                AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
                assertTrue(term, alert.isShowing());
                assertEquals("공백을 포함하지 않는\n검색어를 입력해 주십시오.", shadowOf(alert).getMessage().toString());
            }
        }
    }

    @Test
    public void typeARouteDetailShowsStopsAndBuses() {
        tap(searchRoutes(TrafficBusDetailTypeA.class, "143"), 0);

        // Type A shows the route type and number in one view, 간선 143. Type B splits them into
        // route_type and bus_route_nm.
        assertEquals("간선 143", ((android.widget.TextView) find(R.id.content_by_bus, R.id.bus_route_nm)).getText().toString());
        ListView stops = find(R.id.content_by_bus, R.id.bus_next_list_view);
        assertStopsOf143(stops);

        // Type A refreshes through refresh_layout, and type B through refresh_btn.
        click(R.id.content_by_bus, R.id.refresh_layout);
        assertStopsOf143(stops);

        click(R.id.content_by_bus, R.id.back_btn);
        assertTrue(shown(R.id.content_by_bus) instanceof TrafficBusDetailTypeAbyBusList);
        // The system back key returns to the list too.
        tap(find(R.id.content_by_bus, R.id.search_bus_list_view), 0);
        // The system back key reaches the page's child back stack because startFragment made the
        // page the primary navigation fragment. idle lets the pop finish before the check.
        activity.onBackPressed();
        idle();
        assertTrue(shown(R.id.content_by_bus) instanceof TrafficBusDetailTypeAbyBusList);
    }

    @Test
    public void typeBRouteDetailShowsHeaderStopsAndBuses() {
        tap(searchRoutes(TrafficBusDetailTypeB.class, "143"), 0);

        assertEquals("간선", text(activity.findViewById(R.id.content_by_bus), R.id.route_type));
        assertEquals("143", text(activity.findViewById(R.id.content_by_bus), R.id.bus_route_nm));
        // Type B joins the first and last bus times as "first ~ last"; here that is 04:00 ~ 22:30.
        assertEquals("04:00 ~ 22:30", text(activity.findViewById(R.id.content_by_bus), R.id.bus_tm));
        assertEquals("정릉차고지", text(activity.findViewById(R.id.content_by_bus), R.id.st_station_nm));
        assertEquals("서울역", text(activity.findViewById(R.id.content_by_bus), R.id.ed_station_nm));
        ListView stops = find(R.id.content_by_bus, R.id.bus_next_list_view);
        assertStopsOf143(stops);
        // The route line: the first stop has none above it; the last, drawn on a recycled first row, none below it.
        View row = stops.getAdapter().getView(0, null, stops);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.up_line).getVisibility());
        // Redrawing the last stop into the same row checks that up_line is turned back on and
        // down_line turned off, not left as the first stop had them.
        stops.getAdapter().getView(STOPS_OF_143.size() - 1, row, stops);
        assertEquals(View.VISIBLE, row.findViewById(R.id.up_line).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.down_line).getVisibility());

        click(R.id.content_by_bus, R.id.refresh_btn);
        assertStopsOf143(stops);

        click(R.id.content_by_bus, R.id.back_btn);
        assertTrue(shown(R.id.content_by_bus) instanceof TrafficBusDetailTypeBbyBusList);
    }

    @Test
    public void restoredRouteDetailShowsItsOwnRoute() {
        for (Class<? extends android.app.Activity> launcher : Arrays.asList(TrafficBusDetailTypeA.class, TrafficBusDetailTypeB.class)) {
            tap(searchRoutes(launcher, "14"), 0);
            // The saved state is taken while route 143, index 0 of the search for 14, is showing.
            android.os.Bundle saved = saveState();
            // Another instance opens route 1014 before the one showing 143 is restored.
            tap(searchRoutes(launcher, "14"), 1);
            // The restored detail must show 143, the route it showed when saved, and not 1014,
            // which was opened after it.
            restore(launcher, saved);
            runRequests();
            assertStopsOf143(find(R.id.content_by_bus, R.id.bus_next_list_view));
        }
    }

    @Test
    public void typeBRouteDetailShowsTimesThatDoNotParseRaw() throws Exception {
        Path data = Files.createTempFile("routes", ".txt");
        // The fifth and sixth fields of each route line are its first and last times, as the
        // expected strings show.
        Files.write(data, Arrays.asList(
                "route|1|3|RT1|0400|2230|5|c", "stop|11|101|A", "stop|12|102|B",
                "route|2|3|RT2|20261212040000|2230|5|c", "stop|11|101|A", "stop|12|102|B"));
        startStub(data);
        // RT1's four-digit times are shown as given, 0400 ~ 2230. RT2's fourteen-digit first time
        // is shown as 04:00, while its four-digit last time stays 2230.
        String[] expected = {"0400 ~ 2230", "04:00 ~ 2230"};
        for (int i = 0; i < expected.length; i++) {
            // Both routes match RT; index 0 opens RT1 and index 1 opens RT2.
            tap(searchRoutes(TrafficBusDetailTypeB.class, "RT"), i);
            assertEquals(expected[i], text(activity.findViewById(R.id.content_by_bus), R.id.bus_tm));
        }
    }
}
