/*
 * Shows the routes serving one station chosen from the station search list. The fragment gets the
 * API key and the {arsId, stNm} pair through its arguments and shows both in its header. When its
 * view is created, and on every refresh, it clears busArrayList, shows a non-cancelable progress
 * dialog and runs an AsyncTask. The task requests the station's route data by arsId and turns each
 * itemList element into a BusInfoForSearchStation in a private list. On the UI thread it then
 * appends that list to busArrayList, refreshes the adapter and closes the dialog.
 */
package kr.go.tornelin.trafficbus.TypeBChildFragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import kr.go.tornelin.trafficbus.Common.BaseFragmentStation;
import kr.go.tornelin.trafficbus.Common.BusInfoForSearchStation;
import kr.go.tornelin.trafficbus.Common.CustomProgressDialog;
import kr.go.tornelin.trafficbus.Common.FontUtils;
import kr.go.tornelin.trafficbus.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressLint("ValidFragment")
public class TrafficBusDetailTypeBbyStationListNext extends BaseFragmentStation {

    /**
     * Keys for this fragment's own arguments Bundle; they only have to match between newInstance
     * and onCreate.
     */
    public static final String OPEN_API_KEY = "OPEN_API_KEY2";
    public static final String STATION_INFO = "STATION_INFO";

    private String openAPIKey = "";

    private ListView stationNextListView;
    private ImageButton backBtn;
    private ImageButton refreshBtn;

    private CustomProgressDialog customProgressDialog;

    private TextView stationNm;
    private TextView arsId;

    /**
     * The {arsId, stNm} array from the station search parser: index 0 is the arsId used for the
     * lookup and index 1 is the station name.
     */
    private String[] stationInfo;
    /**
     * Backing list of the adapter; it is changed only on the UI thread (on refresh and in
     * onPostExecute).
     */
    private ArrayList<BusInfoForSearchStation> busArrayList = new ArrayList<>();

    /**
     * Name of the element whose text the parser is reading; it is reset to empty after each end
     * tag other than itemList.
     */
    private String tagName = "";

    /**
     * Per-item scratch fields filled by TEXT events and combined into a BusInfoForSearchStation
     * when each itemList ends.
     */
    private String busRouteId;
    private String rtNm;
    private String routeType;
    private String term;
    private String arrmsg1;

    private TrafficBusDetailTypeBbyStationListNextAdapter trafficBusDetailTypeBbyStationListNextAdapter;

    /**
     * Stores the key and the station pair in the arguments Bundle so onCreate can read them again
     * when the fragment is recreated.
     */
    public static TrafficBusDetailTypeBbyStationListNext newInstance(String openApiKey, String[] stationInfo) {

        Bundle args = new Bundle();
        args.putString(OPEN_API_KEY, openApiKey);
        args.putStringArray(STATION_INFO, stationInfo);

        TrafficBusDetailTypeBbyStationListNext trafficBusDetailTypeBbyStationListNext = new TrafficBusDetailTypeBbyStationListNext();
        trafficBusDetailTypeBbyStationListNext.setArguments(args);

        return trafficBusDetailTypeBbyStationListNext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs the Bundle set by newInstance; stationInfo must hold at least two elements for the
        // header and the lookup.
        Bundle args = getArguments();
        openAPIKey = args.getString(OPEN_API_KEY);
        stationInfo = args.getStringArray(STATION_INFO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.traffic_bus_detail_type_b_search_by_station_next, container, false);

        stationNm = (TextView) view.findViewById(R.id.station_nm);
        arsId = (TextView) view.findViewById(R.id.ars_id);

        stationNm.setText(stationInfo[1]);
        arsId.setText(stationInfo[0]);

        backBtn = (ImageButton) view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onPressedBackkey();
            }
        });

        refreshBtn = (ImageButton) view.findViewById(R.id.refresh_btn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Refresh empties the list first so stale arrivals disappear while the new request
                // runs; onPostExecute only appends.
                busArrayList.clear();
                trafficBusDetailTypeBbyStationListNextAdapter.notifyDataSetChanged();

                if (customProgressDialog == null) {
                    customProgressDialog = new CustomProgressDialog(getContext());
                    customProgressDialog.setCancelable(false);
                }
                if (customProgressDialog != null) customProgressDialog.show();

                // A new task is created for every refresh because an AsyncTask instance can run
                // only once.
                new ProcessNetworkSearchBusByStationThread().execute(stationInfo[0]);
            }
        });

        stationNextListView = (ListView) view.findViewById(R.id.station_next_list_view);
        trafficBusDetailTypeBbyStationListNextAdapter = new TrafficBusDetailTypeBbyStationListNextAdapter(getContext(), R.layout.type_b_search_station_list_next_item, busArrayList);
        stationNextListView.setAdapter(trafficBusDetailTypeBbyStationListNextAdapter);

        // The dialog is shown before the first load below and is closed in onPostExecute.
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(getContext());
            customProgressDialog.setCancelable(false);
        }
        if (customProgressDialog != null) customProgressDialog.show();

        FontUtils.getInstance(getContext()).setGlobalFont(view);

        // The first load starts as soon as the view is created; the header already shows the name
        // and arsId taken from the arguments.
        new ProcessNetworkSearchBusByStationThread().execute(stationInfo[0]);

        return view;
    }

    /**
     * Fetches and parses in doInBackground, then hands parsedList to busArrayList in
     * onPostExecute; the String result is always empty.
     */
    public class ProcessNetworkSearchBusByStationThread extends AsyncTask<String, Void, String> {
        // Filled off the UI thread and handed to busArrayList in onPostExecute.
        private ArrayList<BusInfoForSearchStation> parsedList = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {

            // executeClient catches its own errors, so onPostExecute still runs and closes the
            // progress dialog.
            executeClient(params);
            return "";
        }

        @Override
        protected void onPostExecute(String s) {

            busArrayList.addAll(parsedList);
            trafficBusDetailTypeBbyStationListNextAdapter.notifyDataSetChanged();

            if (customProgressDialog != null && customProgressDialog.isShowing()) {
                customProgressDialog.cancel();
            }
        }

        /**
         * Walks the XML with a pull parser. A START_TAG of itemList opens an item, TEXT events
         * under busRouteId, rtNm, routeType, term or arrmsg1 fill the matching field, and the
         * itemList END_TAG adds one BusInfoForSearchStation in document order.
         */
        public void executeClient(String[] params) {

            URL apiUrl = null;
            InputStream in = null;
            XmlPullParserFactory factory = null;
            XmlPullParser xpp = null;
            int eventType = -1;
            boolean itemSet = false;

            try {
                // Looks up the station by the arsId from stationInfo, requesting page 1 with 999
                // rows.
                apiUrl = new URL("http://ws.bus.go.kr/api/rest/stationinfo/getStationByUid?serviceKey=" + openAPIKey
                        + "&arsId=" + params[0] + "&numOfRows=999&pageSize=999&pageNo=1&startPage=1");
                in = apiUrl.openStream();

                factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                xpp = factory.newPullParser();
                xpp.setInput(in, "UTF-8");
                eventType = xpp.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) { //문서의 끝까지 읽음
                    if (eventType == XmlPullParser.START_TAG) {
                        tagName = xpp.getName();

                        if (tagName.equals("itemList")) itemSet = true;
                    } else if (eventType == XmlPullParser.TEXT) {
                        if (itemSet) {
                            // Text is kept only inside an item, only under a named element, and
                            // only when it is non-empty.
                            if (!tagName.equals("") && !xpp.getText().equals("")) {

                                if (tagName.equals("busRouteId")) busRouteId = xpp.getText();
                                else if (tagName.equals("rtNm")) rtNm = xpp.getText();
                                else if (tagName.equals("routeType")) routeType = xpp.getText();
                                else if (tagName.equals("term")) term = xpp.getText();
                                else if (tagName.equals("arrmsg1")) arrmsg1 = xpp.getText();
                            }
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                        tagName = xpp.getName();

                        // 파싱 종료
                        if (tagName.equals("itemList")) {
                            itemSet = false;

                            // The five scratch values become one BusInfoForSearchStation per
                            // itemList, passed in the order route id, route name, route type,
                            // term, arrival message.
                            BusInfoForSearchStation businfo = new BusInfoForSearchStation(busRouteId, rtNm, routeType, term, arrmsg1);
                            parsedList.add(businfo);
                        } else {
                            // Clearing the tag after each field's end tag stops whitespace text
                            // between elements from overwriting that field.
                            tagName = "";
                        }
                    }

                    eventType = xpp.next(); //다음 Tag 로 이동
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on error, so the response stream is always closed once it
                // has been opened.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
