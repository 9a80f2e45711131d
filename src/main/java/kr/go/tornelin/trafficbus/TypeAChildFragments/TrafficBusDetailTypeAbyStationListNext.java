/*
 * Shows one station's name and arsId, then asks the station arrival API for the routes at that
 * arsId and lists each one with its first arrival message. loadArrivals shows a progress dialog
 * that cannot be cancelled and starts an AsyncTask. The task's background step fetches and parses
 * the XML into the task's own list. onPostExecute runs on the UI thread, appends that list to
 * busArrayList, notifies the adapter and closes the dialog. The back button pops this screen, and
 * refresh clears the rows and then runs the same load again.
 */
package kr.go.tornelin.trafficbus.TypeAChildFragments;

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

/**
 * The routes at one station with their first arrival message, as type B's screen shows them, in
 * type A's rows.
 */
@SuppressLint("ValidFragment")
public class TrafficBusDetailTypeAbyStationListNext extends BaseFragmentStation {
    /**
     * These are the argument names under which newInstance stores, and onCreate reads back, the
     * key and the station array.
     */
    public static final String OPEN_API_KEY = "OPEN_API_KEY2";
    public static final String STATION_INFO = "STATION_INFO";
    private String openAPIKey = "";
    /**
     * Index 0 is the arsId, which is sent to the API and shown in ars_id; index 1 is the station
     * name.
     */
    private String[] stationInfo;
    /**
     * Handed to the adapter when it is created. Each change to it is followed by
     * notifyDataSetChanged so the list redraws.
     */
    private ArrayList<BusInfoForSearchStation> busArrayList = new ArrayList<>();
    private TrafficBusDetailTypeAbyStationListNextAdapter trafficBusDetailTypeAbyStationListNextAdapter;
    private CustomProgressDialog customProgressDialog;
    /**
     * Parser state for the itemList being read. tagName is the element whose text is being taken,
     * and it is empty after any end tag other than itemList. The five values are not reset between
     * items, so an item that lacks an element keeps the value from the item before it.
     */
    private String tagName = "";
    private String busRouteId;
    private String rtNm;
    private String routeType;
    private String term;
    private String arrmsg1;

    /**
     * Both values go into the arguments Bundle, so they come back when the system recreates the
     * fragment.
     */
    public static TrafficBusDetailTypeAbyStationListNext newInstance(String openAPIKey, String[] stationInfo) {
        Bundle args = new Bundle();
        args.putString(OPEN_API_KEY, openAPIKey);
        args.putStringArray(STATION_INFO, stationInfo);
        TrafficBusDetailTypeAbyStationListNext fragment = new TrafficBusDetailTypeAbyStationListNext();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null for a fragment not built through newInstance, and the next line
        // would then throw.
        Bundle args = getArguments();
        openAPIKey = args.getString(OPEN_API_KEY);
        stationInfo = args.getStringArray(STATION_INFO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.traffic_bus_detail_type_b_search_by_station_next, container, false);
        ((TextView) view.findViewById(R.id.station_nm)).setText(stationInfo[1]);
        ((TextView) view.findViewById(R.id.ars_id)).setText(stationInfo[0]);
        //뒤로가기버튼 설정
        ImageButton backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPressedBackkey();
            }
        });
        //새로고침 버튼 설정
        ImageButton refreshBtn = view.findViewById(R.id.refresh_btn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onPostExecute appends rather than replaces, so without this clear a refresh
                // would list every route twice.
                busArrayList.clear();
                trafficBusDetailTypeAbyStationListNextAdapter.notifyDataSetChanged();
                loadArrivals();
            }
        });
        ListView stationNextListView = view.findViewById(R.id.station_next_list_view);
        trafficBusDetailTypeAbyStationListNextAdapter = new TrafficBusDetailTypeAbyStationListNextAdapter(getContext(), R.layout.type_a_search_station_list_next_item, busArrayList);
        stationNextListView.setAdapter(trafficBusDetailTypeAbyStationListNextAdapter);

        // The font walk runs once, over the views that exist now, before the list has any rows.
        FontUtils.getInstance(getContext()).setGlobalFont(view);

        // The first load starts while the view is being made, so each recreation of the view sends
        // a new request.
        loadArrivals();
        return view;
    }

    private void loadArrivals() {
        // One dialog is made lazily and reused by every load. setCancelable(false) keeps the back
        // key from dismissing it while the request runs.
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(getContext());
            customProgressDialog.setCancelable(false);
        }
        customProgressDialog.show();
        // Only the arsId is passed to the task; the key is read from the fragment's field inside
        // the task.
        new ProcessNetworkSearchBusByStationThread().execute(stationInfo[0]);
    }

    /**
     * As a non-static inner class, the task reads openAPIKey and writes the parser fields of the
     * fragment that started it.
     */
    public class ProcessNetworkSearchBusByStationThread extends AsyncTask<String, Void, String> {
        // Filled off the UI thread and handed to busArrayList in onPostExecute.
        private ArrayList<BusInfoForSearchStation> parsedList = new ArrayList<>();

        @Override
        protected String doInBackground(String... strings) {
            // Results reach the UI through parsedList, not through the returned string.
            executeClient(strings);
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // If the request failed, parsedList is empty: the list stays empty and the dialog
            // still closes.
            busArrayList.addAll(parsedList);
            trafficBusDetailTypeAbyStationListNextAdapter.notifyDataSetChanged();
            // isShowing is checked so that a dialog already gone is not cancelled again.
            if (customProgressDialog != null && customProgressDialog.isShowing()) {
                customProgressDialog.cancel();
            }
        }

        /**
         * Reads every itemList element of the station arrival API into one BusInfoForSearchStation.
         */
        public void executeClient(String[] strings) {
            InputStream inputStream = null;
            try {
                // numOfRows and pageSize of 999, with page 1, ask for up to 999 routes in a single
                // response.
                URL url = new URL("http://ws.bus.go.kr/api/rest/stationinfo/getStationByUid?serviceKey=" + openAPIKey + "&arsId=" + strings[0] + "&numOfRows=999&pageSize=999&pageNo=1&startPage=1");
                inputStream = url.openStream();
                XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                parserFactory.setNamespaceAware(true);
                XmlPullParser parser = parserFactory.newPullParser();
                parser.setInput(inputStream, "UTF-8");
                int paserEvent = parser.getEventType();
                boolean checkTag = false;
                // Example: for <itemList><rtNm>143</rtNm><arrmsg1>4분 후</arrmsg1></itemList>, START
                // itemList sets checkTag and START rtNm sets tagName. The text 143 goes to rtNm,
                // and END rtNm clears tagName. START arrmsg1 and its text fill arrmsg1, and END
                // itemList clears checkTag and adds one item.
                while (paserEvent != XmlPullParser.END_DOCUMENT) {
                    if (paserEvent == XmlPullParser.START_TAG) {
                        tagName = parser.getName();
                        if (tagName.equals("itemList")) {
                            checkTag = true;
                        }
                    } else if (paserEvent == XmlPullParser.TEXT) {
                        // Text counts only inside an itemList and under a named tag. Empty text is
                        // skipped, so an empty element leaves the earlier value in place.
                        if (checkTag && !tagName.equals("") && !parser.getText().equals("")) {
                            if (tagName.equals("busRouteId")) busRouteId = parser.getText();
                            else if (tagName.equals("rtNm")) rtNm = parser.getText();
                            else if (tagName.equals("routeType")) routeType = parser.getText();
                            else if (tagName.equals("term")) term = parser.getText();
                            else if (tagName.equals("arrmsg1")) arrmsg1 = parser.getText();
                        }
                    } else if (paserEvent == XmlPullParser.END_TAG) {
                        tagName = parser.getName();
                        if (tagName.equals("itemList")) {
                            checkTag = false;
                            parsedList.add(new BusInfoForSearchStation(busRouteId, rtNm, routeType, term, arrmsg1));
                        } else {
                            // Clearing tagName on every other end tag keeps the whitespace text
                            // between elements from overwriting the field just read.
                            tagName = "";
                        }
                    }
                    paserEvent = parser.next();
                }
            } catch (MalformedURLException e) {
                // Any failure is printed, and the task ends with whatever items were parsed before
                // it.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } finally {
                // Once the stream has been opened, it is closed on every path, success or failure.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
