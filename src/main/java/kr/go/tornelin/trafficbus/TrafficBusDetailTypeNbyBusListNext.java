/*
 * Shows one bus route's stops in order and marks where buses are by fetching the route's arrival
 * data over HTTP and parsing the XML it returns. newInstance packs the key and route into
 * arguments, onCreate reads them back, and onCreateView fills the route header, wires the back and
 * refresh buttons, attaches the adapter and starts the first load. Each load runs
 * ProcessNetworkSearchArrivalByRouteThread. Its background parse collects one stop row and one bus
 * row per itemList element, and its onPostExecute appends both to the fragment's lists and
 * dismisses the progress dialog. The two lists must stay the same length and index-aligned,
 * because the adapter reads both by position.
 */
package kr.go.tornelin.trafficbus;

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

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressLint("ValidFragment")
public class TrafficBusDetailTypeNbyBusListNext extends BaseFragmentBus {

    /**
     * Bundle key names under which newInstance stores the API key and route, and under which
     * onCreate reads them back.
     */
    final static public String OPEN_API_KEY = "OPEN_API_KEY2"; // 인증키
    final static public String BUS_INFO = "BUS_INFO"; // 버스 정보

    /**
     * Appended to the request URL as the service key.
     */
    private String openAPIKey = "";

    private TextView busRouteType;
    private TextView busRouteNm;
    private TextView busTm;
    private TextView stStationNm;
    private TextView edStationNm;

    private ImageButton backBtn;
    private ImageButton refreshBtn;

    private BusInfoForSearchBus busInfo;
    private ArrayList<String[]> stationList = new ArrayList<>();
    private ArrayList<String[]> busOnStationList = new ArrayList<>();

    private ListView busNextListView;
    private TrafficBusDetailTypeNbyBusListNextAdapter trafficBusDetailTypeNbyBusListNextAdapter;

    /**
     * Name of the element whose text is being read, kept across parser events. It is cleared on
     * every closing tag other than itemList, so text between elements is not taken as a field
     * value.
     */
    private String tagName = "";
    /**
     * Fields of the current itemList element, filled as their text arrives. They are reset to ""
     * when the element closes, so the next element cannot inherit them.
     */
    private String arsId;
    private String stNm;
    private String stId;

    /**
     * Next-stop id and plate number of the bus reported in the current element.
     */
    private String nstnId1;
    private String plainNo1;

    /**
     * Turn the stored first and last bus times into hours and minutes. They are created in
     * onCreate, so onCreateView depends on onCreate having run first.
     */
    private SimpleDateFormat inputDate;
    private SimpleDateFormat outputDate;

    private CustomProgressDialog customProgressDialog;

    /**
     * The key and route go into the fragment's own arguments, which the system keeps when it
     * recreates the fragment.
     */
    public static TrafficBusDetailTypeNbyBusListNext newInstance(String openAPIKey, BusInfoForSearchBus busInfoForSearchBus) {
        Bundle args = new Bundle();
        args.putString(OPEN_API_KEY, openAPIKey);
        args.putSerializable(BUS_INFO, busInfoForSearchBus);

        TrafficBusDetailTypeNbyBusListNext trafficBusDetailTypeNbyBusListNext = new TrafficBusDetailTypeNbyBusListNext();
        trafficBusDetailTypeNbyBusListNext.setArguments(args);

        return trafficBusDetailTypeNbyBusListNext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // newInstance is the path that sets these arguments; both values are read without a null
        // check.
        Bundle args = getArguments();
        openAPIKey = args.getString(OPEN_API_KEY);
        busInfo = (BusInfoForSearchBus) args.get(BUS_INFO);

        inputDate = new SimpleDateFormat("yyyyMMddHHmmss");
        outputDate = new SimpleDateFormat("HH:mm");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.traffic_bus_detail_type_n_search_by_bus_next, container, false);

        this.busRouteType = (TextView)view.findViewById(R.id.route_type);
        this.busRouteNm = (TextView)view.findViewById(R.id.bus_route_nm);
        this.busTm = (TextView)view.findViewById(R.id.bus_tm);
        this.stStationNm = (TextView)view.findViewById(R.id.st_station_nm);
        this.edStationNm = (TextView)view.findViewById(R.id.ed_station_nm);

        String busType = "";
        // Route type codes 1 to 8 map to the short labels below. Any other number leaves the label
        // empty, and text that is not an integer throws NumberFormatException.
        switch (Integer.parseInt(this.busInfo.getRouteType())) {
            case 1:
                busType = "공항";
                break;
            case 2:
                busType = "마을";
                break;
            case 3:
                busType = "간선";
                break;
            case 4:
                busType = "지선";
                break;
            case 5:
                busType = "순환";
                break;
            case 6:
                busType = "광역";
                break;
            case 7:
                busType = "인천";
                break;
            case 8:
                busType = "경기";
                break;
        }

        this.busRouteType.setText(busType);

        this.busRouteNm.setText(this.busInfo.getBusRouteNm());

        String startTm = this.busInfo.getFirstBusTm();
        String endTm = this.busInfo.getLastBusTm();

        // If the first parse fails, both times stay in their raw form. If only the last parse
        // fails, the start time is formatted and the end time stays raw, because startTm is
        // assigned before the second parse. A value ending in 043000 displays as 04:30.
        Date orgDate = null;

        try {
            orgDate = this.inputDate.parse(this.busInfo.getFirstBusTm());
            startTm = this.outputDate.format(orgDate);

            orgDate = this.inputDate.parse(this.busInfo.getLastBusTm());
            endTm = this.outputDate.format(orgDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        this.busTm.setText(startTm + " ~ " + endTm);

        this.stStationNm.setText(this.busInfo.getStStationNm());
        this.edStationNm.setText(this.busInfo.getEdStationNm());

        this.backBtn = (ImageButton)view.findViewById(R.id.back_btn);
        this.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPressedBackkey();
            }
        });

        this.refreshBtn = (ImageButton)view.findViewById(R.id.refresh_btn);
        this.refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lists are cleared before the reload because the task only appends to them,
                // so a refresh without this would duplicate every stop.
                stationList.clear();
                busOnStationList.clear();

                // Redraws the emptied list at once, so the old stops disappear while the new load
                // runs.
                trafficBusDetailTypeNbyBusListNextAdapter.notifyDataSetChanged();

                // The dialog is built once and reused. It is not cancelable, so it stays up until
                // onPostExecute cancels it.
                if(customProgressDialog == null) {
                    customProgressDialog = new CustomProgressDialog(getContext());
                    customProgressDialog.setCancelable(false);
                }

                if (customProgressDialog != null)
                    customProgressDialog.show();

                new ProcessNetworkSearchArrivalByRouteThread().execute(busInfo.getBusRouteId());
            }
        });

        this.busNextListView = (ListView)view.findViewById(R.id.bus_next_list_view);
        // The adapter gets the same list objects that onPostExecute fills, so notifyDataSetChanged
        // is enough to show new rows; replacing either list would cut it off from the adapter.
        this.trafficBusDetailTypeNbyBusListNextAdapter = new TrafficBusDetailTypeNbyBusListNextAdapter(this.getContext(), R.layout.search_bus_list_next_item, stationList, busOnStationList);

        this.busNextListView.setAdapter(this.trafficBusDetailTypeNbyBusListNextAdapter);

        if(this.customProgressDialog == null) {
            this.customProgressDialog = new CustomProgressDialog(this.getContext());
            this.customProgressDialog.setCancelable(false);
        }

        if (this.customProgressDialog != null)
            this.customProgressDialog.show();

        // Applies the app font to the whole inflated view tree.
        FontUtils.getInstance(getContext()).setGlobalFont(view);

        // The first load starts as soon as the view is built; each refresh starts another task the
        // same way.
        new ProcessNetworkSearchArrivalByRouteThread().execute(this.busInfo.getBusRouteId());

        return view;
    }

    /**
     * Fills parsedStations and parsedBuses on a background thread; onPostExecute hands them to
     * stationList and busOnStationList and notifies the adapter.
     */
    public class ProcessNetworkSearchArrivalByRouteThread extends AsyncTask<String, Void, String> {
        /**
         * Rows are collected here rather than in the fragment's lists, so the background thread
         * never touches the lists that the adapter reads on the UI thread.
         */
        private ArrayList<String[]> parsedStations = new ArrayList<>();
        private ArrayList<String[]> parsedBuses = new ArrayList<>();

        @Override
        protected String doInBackground(String... strings) {
            // The returned value is ignored by onPostExecute.
            executeClient(strings);
            return "";
        }

        @Override
        protected void onPostExecute(String value) {
            // Runs on the UI thread, where the rows parsed in the background are added and the
            // adapter is told about them.
            stationList.addAll(parsedStations);
            busOnStationList.addAll(parsedBuses);
            trafficBusDetailTypeNbyBusListNextAdapter.notifyDataSetChanged();

            if (customProgressDialog != null && customProgressDialog.isShowing())
                customProgressDialog.cancel();
        }

        /**
         * Requests every arrival for the route id in strings[0] as a single page of up to 999
         * rows, then walks the XML with a pull parser. A URL, I/O or XML failure is printed and
         * ends the walk. Rows parsed before the failure are still handed to onPostExecute, and a
         * failure before the first itemList leaves the list empty.
         */
        public void executeClient(String[] strings) {
            URL apiUrl = null;
            InputStream in = null;
            XmlPullParserFactory factory = null;
            XmlPullParser xpp = null;
            int eventType = -1;

            try {
                // The key and route id are concatenated into the query without URL-encoding.
                apiUrl = new URL("http://ws.bus.go.kr/api/rest/arrive/getArrInfoByRouteAll?serviceKey=" + openAPIKey + "&busRouteId=" + strings[0] + "&numOfRows=999&pageSize=999&pageNo=1&startPage=1");

                in = apiUrl.openStream();

                factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                xpp = factory.newPullParser();
                xpp.setInput(in, "UTF-8");
                eventType = xpp.getEventType();

                // True only between an itemList start tag and its end tag, so same-named elements
                // outside an item are ignored.
                boolean isItemTag = false;

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tagName = xpp.getName();
                        if (tagName.equals("itemList"))
                            isItemTag = true;
                    } else if (eventType == XmlPullParser.TEXT) {
                        // For a stNm element inside an item, the start tag sets tagName to "stNm",
                        // the TEXT event stores the name, and the end tag clears tagName.
                        if (isItemTag && !tagName.equals("") && !xpp.getText().equals("")) {
                            if (tagName.equals("arsId")) {
                                arsId = xpp.getText();
                            } else if (tagName.equals("stNm")) {
                                stNm = xpp.getText();
                            } else if (tagName.equals("stId")) {
                                stId = xpp.getText();
                            } else if (tagName.equals("nstnId1")) {
                                nstnId1 = xpp.getText();
                            } else if (tagName.equals("plainNo1")) {
                                plainNo1 = xpp.getText();
                            }
                        }
                    } else if(eventType == XmlPullParser.END_TAG) {
                        tagName = xpp.getName();
                        if (tagName.equals("itemList")) {
                            isItemTag = false;

                            // Both rows are added together at each itemList end, so index i in
                            // either list describes the same element.
                            parsedStations.add(new String[] {arsId, stNm, stId});
                            parsedBuses.add(new String[] {nstnId1, plainNo1});

                            arsId = "";
                            stNm = "";
                            stId = "";

                            nstnId1 = "";
                            plainNo1 = "";
                        } else {
                            tagName = "";
                        }
                    }
                    eventType = xpp.next();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether the parse finished or failed.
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
