/*
 * Shows one bus route's header (type label, name, first and last bus times, end stations) and a
 * list of its stations that marks where a bus is. newInstance packs the key and route into
 * arguments, and onCreate reads them back. onCreateView fills the header, wires the back and
 * refresh buttons, builds the adapter over stationList and busOnStationList, shows the progress
 * dialog and starts ProcessNetworkSearchArrivalByRouteThread. That task parses the response off
 * the UI thread into its own lists. In onPostExecute it appends them to the two shared lists,
 * notifies the adapter and closes the dialog. Both lists grow in step, so the same index in each
 * describes the same station.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import kr.go.tornelin.trafficbus.Common.BaseFragmentBus;
import kr.go.tornelin.trafficbus.Common.BusInfoForSearchBus;
import kr.go.tornelin.trafficbus.Common.CustomProgressDialog;
import kr.go.tornelin.trafficbus.Common.FontUtils;
import kr.go.tornelin.trafficbus.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressLint("ValidFragment")
public class TrafficBusDetailTypeBbyBusListNext extends BaseFragmentBus {
    /**
     * Argument keys: the service key is stored under OPEN_API_KEY and the route object under
     * BUS_INFO.
     */
    public static final String OPEN_API_KEY = "OPEN_API_KEY2";
    public static final String BUS_INFO = "BUS_INFO";

    private String openAPIKey = "";
    private TextView busRouteType;
    private TextView busRouteNm;
    private TextView busTm;
    private TextView stStationNm;
    private TextView edStationNm;

    private ImageButton backBtn;
    private ImageButton refreshBtn;

    private BusInfoForSearchBus busInfo;
    /**
     * Backing lists shared with the adapter by reference. Each station entry is {arsId, stNm,
     * stId}, and the entry at the same index in busOnStationList is {nstnId1, plainNo1}. They are
     * cleared only by the refresh button and appended to only in onPostExecute.
     */
    private ArrayList<String[]> stationList = new ArrayList<String[]>();
    private ArrayList<String[]> busOnStationList = new ArrayList<String[]>();
    private ListView busNextListView;
    private TrafficBusDetailTypeBbyBusListNextAdapter trafficBusDetailTypeBbyBusListNextAdapter;

    /**
     * Name of the element whose text the parser is reading, followed by the per-item values. They
     * live on the fragment and are written by the parsing task.
     */
    private  String tagName = "";
    private String arsId;
    private String stNm;
    private String stId;
    private String nstnId1;
    private String plainNo1;

    /**
     * inputDate reads the route's 14-digit first and last bus timestamps, and outputDate renders
     * only hour and minute.
     */
    private SimpleDateFormat inputDate;
    private SimpleDateFormat outputDate;

    private CustomProgressDialog customProgressDialog;

    /**
     * The key and route go into the fragment's own arguments, which onCreate reads back.
     */
    public static TrafficBusDetailTypeBbyBusListNext newInstance(String openAPIKey, BusInfoForSearchBus busInfoForSearchBus){
        Bundle args = new Bundle();

        args.putString(OPEN_API_KEY, openAPIKey);
        args.putSerializable(BUS_INFO, busInfoForSearchBus);

        TrafficBusDetailTypeBbyBusListNext trafficBusDetailTypeBbyBusListNext = new TrafficBusDetailTypeBbyBusListNext();
        trafficBusDetailTypeBbyBusListNext.setArguments(args);

        return trafficBusDetailTypeBbyBusListNext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        openAPIKey = args.getString(OPEN_API_KEY);
        busInfo = (BusInfoForSearchBus) args.get(BUS_INFO);

        inputDate = new SimpleDateFormat("yyyyMMddHHmmss");
        outputDate = new SimpleDateFormat("HH:mm");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.traffic_bus_detail_type_b_search_by_bus_next, container, false);

        busRouteType = view.findViewById(R.id.route_type);
        busRouteNm = view.findViewById(R.id.bus_route_nm);
        busTm = view.findViewById(R.id.bus_tm);
        stStationNm = view.findViewById(R.id.st_station_nm);
        edStationNm = view.findViewById(R.id.ed_station_nm);

        String busType = "";
        // Maps the numeric route type to a Korean label, and a number outside 1 to 8 leaves the
        // label empty. parseInt throws if the value is not numeric.
        switch (Integer.parseInt(busInfo.getRouteType())) {
            case 1: busType = "공항"; break;
            case 2: busType = "마을"; break;
            case 3: busType = "간선"; break;
            case 4: busType = "지선"; break;
            case 5: busType = "순환"; break;
            case 6: busType = "광역"; break;
            case 7: busType = "인천"; break;
            case 8: busType = "경기"; break;
        }
        busRouteType.setText(busType);
        busRouteNm.setText(busInfo.getBusRouteNm());

        // The raw values are the fallback. If the first parse fails both stay raw, and if only the
        // last fails the start is formatted and the end stays raw. A time part of 053000 is shown
        // as 05:30.
        String startTm = busInfo.getFirstBusTm();
        String endTm = busInfo.getLastBusTm();
        Date orgDate = null;
        try {
            orgDate = inputDate.parse(busInfo.getFirstBusTm());
            startTm = outputDate.format(orgDate);

            orgDate = inputDate.parse(busInfo.getLastBusTm());
            endTm = outputDate.format(orgDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        busTm.setText(startTm + " ~ " + endTm);
        stStationNm.setText(busInfo.getStStationNm());
        edStationNm.setText(busInfo.getEdStationNm());

        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPressedBackkey();
            }
        });

        refreshBtn = view.findViewById(R.id.refresh_btn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lists are emptied and the adapter notified before the new request, so the
                // old stations disappear while loading. Without this, onPostExecute would append a
                // second copy of the route.
                stationList.clear();
                busOnStationList.clear();
                trafficBusDetailTypeBbyBusListNextAdapter.notifyDataSetChanged();

                // The dialog is built once and reused by later loads. It is non-cancelable, so it
                // stays up until onPostExecute closes it.
                if (customProgressDialog == null) {
                    customProgressDialog = new CustomProgressDialog(getContext());
                    customProgressDialog.setCancelable(false);
                }
                if (customProgressDialog != null) {
                    customProgressDialog.show();
                }
                new ProcessNetworkSearchArrivalByRouteThread().execute(busInfo.getBusRouteId());
            }
        });

        busNextListView = view.findViewById(R.id.bus_next_list_view);
        // The adapter holds these same list objects, so entries added later by onPostExecute
        // appear after notifyDataSetChanged.
        trafficBusDetailTypeBbyBusListNextAdapter = new TrafficBusDetailTypeBbyBusListNextAdapter(getContext(), R.layout.search_bus_list_next_item, stationList, busOnStationList);
        busNextListView.setAdapter(trafficBusDetailTypeBbyBusListNextAdapter);

        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(getContext());
            customProgressDialog.setCancelable(false);
        }
        if (customProgressDialog != null) {
            customProgressDialog.show();
        }

        FontUtils.getInstance(this.getContext()).setGlobalFont(view);

        // Initial load for the route. Each load creates a new task because an AsyncTask instance
        // can be executed only once.
        new ProcessNetworkSearchArrivalByRouteThread().execute(busInfo.getBusRouteId());
        return view;
    }

    /**
     * Fetches arrival info for every station on a route ID.
     */
    public class ProcessNetworkSearchArrivalByRouteThread extends AsyncTask<String, Void, String> {
        // Filled off the UI thread and handed to the adapter's lists in onPostExecute.
        private ArrayList<String[]> parsedStations = new ArrayList<>();
        private ArrayList<String[]> parsedBuses = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {
            // Results go into parsedStations and parsedBuses, not the return value, which
            // onPostExecute ignores.
            executeClient(params);
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread, so the adapter's lists change only there. Entries parsed
            // before any failure in executeClient are still added, because errors are caught there
            // and the task finishes normally.
            stationList.addAll(parsedStations);
            busOnStationList.addAll(parsedBuses);
            trafficBusDetailTypeBbyBusListNextAdapter.notifyDataSetChanged();

            // The dialog is closed only if it is showing, so a completion with no visible dialog
            // leaves it alone.
            if (customProgressDialog != null && customProgressDialog.isShowing())  {
                customProgressDialog.cancel();
            }
        }

        public void executeClient(String[] data){   // 노선의 정류소별 도착 정보 요청
            InputStream in = null;
            XmlPullParserFactory factory = null;
            XmlPullParser xpp = null;
            int eventType = -1;

            try {
                // Asks for up to 999 rows on a single page so the whole route arrives in one
                // response. data[0] is the route ID passed to execute.
                URL url = new URL("http://ws.bus.go.kr/api/rest/arrive/getArrInfoByRouteAll?" +
                        "serviceKey=" + openAPIKey + "&" +
                        "busRouteId=" + data[0] + "&" +
                        "numOfRows=999&pageSize=999&pageNo=1&startPage=1");

                in = url.openStream();

                factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                xpp = factory.newPullParser();
                xpp.setInput(in, "UTF-8");

                // True only between the start and end of an itemList element, so text outside
                // items is ignored.
                boolean bItemList = false;

                eventType = xpp.getEventType();
                while(eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        // Each text event is attributed to the most recent start tag's name.
                        tagName = xpp.getName();
                        if (tagName.equals("itemList"))
                            bItemList = true;
                    } else if (eventType == XmlPullParser.TEXT) {
                        // Only non-empty text inside an item, under one of the five listed tags,
                        // is kept. Text under other tags in the item is skipped.
                        if (bItemList && !tagName.equals("") && !xpp.getText().equals("")) {
                            if (tagName.equals("arsId"))
                                arsId = xpp.getText();
                            else if (tagName.equals("stNm"))
                                stNm = xpp.getText();
                            else if (tagName.equals("stId"))
                                stId = xpp.getText();
                            else if (tagName.equals("nstnId1")) {
                                nstnId1 = xpp.getText();
                            } else if (tagName.equals("plainNo1")) {
                                plainNo1 = xpp.getText();
                            }
                        }
                    } else if(eventType == XmlPullParser.END_TAG) {
                        // Closing any other element resets tagName to empty, so whitespace text
                        // between elements is not stored under the last field name.
                        tagName = xpp.getName();
                        if (tagName.equals("itemList")) {
                            bItemList = false;
                            // Each closed itemList adds one entry to both lists, keeping them
                            // aligned by index. The fields are then reset, so a field missing from
                            // the next item is stored as an empty string rather than the previous
                            // item's value.
                            parsedStations.add(new String[] {arsId, stNm, stId});
                            parsedBuses.add(new String[] {nstnId1, plainNo1});

                            arsId = "";
                            stNm = "";
                            stId = "";
                            nstnId1 = "";
                            plainNo1 = "";
                        }
                        else
                            tagName = "";
                    }
                    eventType = xpp.next();
                }
            } catch (MalformedURLException e) {
                // Any failure is printed and ends parsing, and items added so far remain in the
                // task's lists.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether or not parsing succeeded. It is still null if
                // building the URL or opening it failed.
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
