/*
 * Shows every station on one bus route in order. Rows whose stId equals nstnId1 get an icon and
 * the last four characters of plainNo1. onCreate reads the API key and the bus from the arguments
 * built by newInstance. onCreateView then sets the title, the back and refresh handlers and the
 * list, and starts ProcessNetworkSearchArrivalByRouteThread with the route id. The task parses the
 * XML reply off the main thread into its own lists. onPostExecute copies them into stationList and
 * busOnStationList, which the adapter reads, and closes the loading dialog that the caller opened
 * before starting the task.
 */
package kr.go.tornelin.trafficbus.TypeAChildFragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import kr.go.tornelin.trafficbus.Common.BaseFragmentBus;
import kr.go.tornelin.trafficbus.Common.BusInfoForSearchBus;
import kr.go.tornelin.trafficbus.Common.CustomProgressDialog;
import kr.go.tornelin.trafficbus.Common.FontUtils;
import kr.go.tornelin.trafficbus.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressLint("ValidFragment")
public class TrafficBusDetailTypeAbyBusListNext extends BaseFragmentBus {
    /**
     * Bundle keys for the arguments; newInstance writes and onCreate reads under these same
     * constants, so the keys always match.
     */
    public static final String OPEN_API_KEY = "OPEN_API_KEY2";
    public static final String BUS_INFO = "BUS_INFO";
    private String openAPIKey = "";
    private TextView busRouteNm;
    private ImageButton backBtn;
    private LinearLayout refreshLayout;
    private BusInfoForSearchBus busInfo;
    /**
     * One row per itemList in the reply, as {arsId, stNm, stId}; index i here and index i in
     * busOnStationList describe the same item, and the adapter depends on that pairing.
     */
    private ArrayList<String[]> stationList = new ArrayList<>();
    private ArrayList<String[]> busOnStationList = new ArrayList<>();
    private ListView busNextListView;
    private TrafficBusDetailTypeAbyBusListNextAdapter trafficBusDetailTypeAbyBusListNextAdapter;
    /**
     * Name of the element whose text the parser is reading, shared across events; it is cleared at
     * each end tag other than itemList so text between elements is not stored under the previous
     * name.
     */
    private String tagName = "";
    /**
     * Scratch values for the itemList being parsed, filled from TEXT events and reset to empty
     * strings after each item is stored; before the first item they are null.
     */
    private String arsId;
    private String stNm;
    private String stId;
    private String nstnId1;
    private String plainNo1;
    private CustomProgressDialog customProgressDialog;

    //액티비티로부터 받은 데이터로 프래그먼트를 생성하는 메소드
    public static TrafficBusDetailTypeAbyBusListNext newInstance(String openAPIKey, BusInfoForSearchBus busInfoForSearchBus) {
        // The key and bus go into this fragment's own arguments, which survive its recreation.
        Bundle args = new Bundle();
        args.putString(OPEN_API_KEY, openAPIKey);
        args.putSerializable(BUS_INFO, busInfoForSearchBus);
        TrafficBusDetailTypeAbyBusListNext trafficBusDetailTypeAbyBusListNext = new TrafficBusDetailTypeAbyBusListNext();
        trafficBusDetailTypeAbyBusListNext.setArguments(args);
        return trafficBusDetailTypeAbyBusListNext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        openAPIKey = args.getString(OPEN_API_KEY);
        // args.get returns Object, so the cast relies on newInstance having stored a
        // BusInfoForSearchBus under BUS_INFO.
        busInfo = (BusInfoForSearchBus) args.get(BUS_INFO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.traffic_bus_detail_type_a_search_by_bus_next, container, false);
        //버스번호 설정
        busRouteNm = (TextView) view.findViewById(R.id.bus_route_nm);
        String busType = "";
        // parseInt throws NumberFormatException if the route type is not a decimal integer; a code
        // outside 1 to 8 leaves busType empty, so the title becomes a space followed by the route
        // name.
        switch (Integer.parseInt(busInfo.getRouteType())) {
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
        busRouteNm.setText(busType + " " + busInfo.getBusRouteNm());
        //뒤로가기버튼 설정
        backBtn = (ImageButton) view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPressedBackkey();
            }
        });
        //새로고침 버튼 설정
        refreshLayout = (LinearLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing and notifying first empties the list on screen, because onPostExecute
                // appends rather than replaces and the old rows would otherwise stay beside the
                // new ones.
                stationList.clear();
                busOnStationList.clear();
                trafficBusDetailTypeAbyBusListNextAdapter.notifyDataSetChanged();

                // The dialog is created once and reused by later refreshes; being non-cancelable,
                // it stays up until onPostExecute cancels it.
                if (customProgressDialog == null) {
                    customProgressDialog = new CustomProgressDialog(getContext());
                    customProgressDialog.setCancelable(false);
                }
                if (customProgressDialog != null) {
                    customProgressDialog.show();
                }
                // A new task is built each time, since an AsyncTask instance can be executed only
                // once.
                new ProcessNetworkSearchArrivalByRouteThread().execute(busInfo.getBusRouteId());
            }
        });
        //정류장별 버스 출력리스트뷰 설정
        busNextListView = (ListView) view.findViewById(R.id.bus_next_list_view);
        // The adapter holds these same list objects, so the rows that onPostExecute adds show up
        // after notifyDataSetChanged.
        trafficBusDetailTypeAbyBusListNextAdapter = new TrafficBusDetailTypeAbyBusListNextAdapter(getContext(), R.layout.search_bus_list_next_item, stationList, busOnStationList);
        busNextListView.setAdapter(trafficBusDetailTypeAbyBusListNextAdapter);
        //로딩 다이얼로그 초기화
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(getContext());
            customProgressDialog.setCancelable(false);
        }
        if (customProgressDialog != null) {
            customProgressDialog.show();
        }

        FontUtils.getInstance(getContext()).setGlobalFont(view);

        // First load; the dialog shown just above is closed by onPostExecute when parsing ends.
        new ProcessNetworkSearchArrivalByRouteThread().execute(busInfo.getBusRouteId());
        return view;
    }

    public class ProcessNetworkSearchArrivalByRouteThread extends AsyncTask<String, Void, String> {
        /**
         * Filled on the background thread and handed to the adapter's lists only in onPostExecute
         * on the main thread, so the adapter never sees its lists change mid-parse.
         */
        private ArrayList<String[]> parsedStations = new ArrayList<>();
        private ArrayList<String[]> parsedBuses = new ArrayList<>();

        //데이터를 가져오는 메소드
        @Override
        protected String doInBackground(String... strings) {
            // Fills parsedStations and parsedBuses off the main thread; onPostExecute hands them
            // to stationList and busOnStationList and notifies the adapter.
            executeClient(strings);
            // The result string is unused; onPostExecute reads parsedStations and parsedBuses
            // instead.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // The task reaches here even after an error, so the rows parsed before the failure are
            // posted, or none if it failed at once.
            stationList.addAll(parsedStations);
            busOnStationList.addAll(parsedBuses);
            trafficBusDetailTypeAbyBusListNextAdapter.notifyDataSetChanged();
            if (customProgressDialog != null) {
                if (customProgressDialog.isShowing()) {
                    customProgressDialog.cancel();
                }
            }
        }

        public void executeClient(String[] strings) {
            URL url = null;
            InputStream inputStream = null;
            try {
                // strings[0] is the route id passed to execute; numOfRows and pageSize of 999 with
                // pageNo 1 ask for the whole route in a single page.
                url = new URL("http://ws.bus.go.kr/api/rest/arrive/getArrInfoByRouteAll?serviceKey=" + openAPIKey + "&busRouteId=" + strings[0] + "&numOfRows=999&pageSize=999&pageNo=1&startPage=1");
                inputStream = url.openStream();
                XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                parserFactory.setNamespaceAware(true);
                XmlPullParser parser = parserFactory.newPullParser();
                parser.setInput(inputStream, "UTF-8");
                int paserEvent = parser.getEventType();
                // True only between an itemList start tag and its end tag, so TEXT events outside
                // an item are ignored.
                boolean checkTag = false;
                while (paserEvent != XmlPullParser.END_DOCUMENT) {
                    if (paserEvent == XmlPullParser.START_TAG) {
                        tagName = parser.getName();
                        if (tagName.equals("itemList")) {
                            checkTag = true;
                        }
                    } else if (paserEvent == XmlPullParser.TEXT) {
                        // Whitespace between tags also arrives as TEXT; after another end tag
                        // tagName is empty and such text is skipped, while text directly inside
                        // itemList matches none of the five names.
                        if (checkTag && !tagName.equals("") && !parser.getText().equals("")) {
                            if (tagName.equals("arsId")) {
                                arsId = parser.getText();
                            } else if (tagName.equals("stNm")) {
                                stNm = parser.getText();
                            } else if (tagName.equals("stId")) {
                                stId = parser.getText();
                            } else if (tagName.equals("nstnId1")) {
                                nstnId1 = parser.getText();
                            } else if (tagName.equals("plainNo1")) {
                                plainNo1 = parser.getText();
                            }
                        }
                    } else if (paserEvent == XmlPullParser.END_TAG) {
                        tagName = parser.getName();
                        if (tagName.equals("itemList")) {
                            checkTag = false;
                            // Each closing itemList adds exactly one entry to both lists, keeping
                            // them index-aligned; a field missing from an item stays as the empty
                            // string left by the previous reset.
                            parsedStations.add(new String[]{arsId, stNm, stId});
                            parsedBuses.add(new String[]{nstnId1, plainNo1});
                            arsId = "";
                            stNm = "";
                            stId = "";
                            nstnId1 = "";
                            plainNo1 = "";
                        } else {
                            tagName = "";
                        }
                    }
                    paserEvent = parser.next();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } finally {
                // Closed in finally so the stream is released whether parsing finishes or throws.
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
