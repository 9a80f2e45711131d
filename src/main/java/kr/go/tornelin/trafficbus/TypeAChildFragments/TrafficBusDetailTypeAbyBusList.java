/*
 * Lets the user search bus routes by name and lists the matches. A tap on the search button checks
 * the typed text, clears the shared busArrayList, shows a non-cancelable progress dialog and
 * starts ProcessNetworkSearchBusByNameThread. That task requests the route list as XML from a bus
 * route web service, using the stored key, and parses each itemList element into a
 * BusInfoForSearchBus. Back on the UI thread the parsed routes are appended to busArrayList, which
 * the adapter displays, and the dialog is closed. Tapping a row opens
 * TrafficBusDetailTypeAbyBusListNext with the key and that route.
 */
package kr.go.tornelin.trafficbus.TypeAChildFragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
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
public class TrafficBusDetailTypeAbyBusList extends BaseFragmentBus {

    /**
     * Argument key under which newInstance stores the API key for onCreate to read back.
     */
    public final static String OPEN_API_KEY = "OPEN_API_KEY";

    private String openAPIKey = "";
    private EditText searchKey;
    private ImageButton searchBus;
    private ListView searchBusListView;
    /**
     * The adapter is built on this same list object, so the list view shows whatever it holds. It
     * is changed only on the UI thread: cleared in searchBusByName and filled in onPostExecute.
     */
    private ArrayList<BusInfoForSearchBus> busArrayList = new ArrayList<>();

    private TrafficBusDetailTypeAbyBusListAdapter busListAdapter;
    private ImageView mainBg;
    private CustomProgressDialog customProgressDialog;
    private AlertDialog alert;

    /**
     * The key travels in the arguments Bundle. Create the fragment only through this method,
     * because onCreate reads getArguments(), which would be null otherwise.
     */
    public static TrafficBusDetailTypeAbyBusList newInstance(String openAPIKey) {
        Bundle args = new Bundle();
        args.putString(OPEN_API_KEY, openAPIKey);
        TrafficBusDetailTypeAbyBusList trafficBusDetailTypeAbyBusList = new TrafficBusDetailTypeAbyBusList();
        trafficBusDetailTypeAbyBusList.setArguments(args);
        return trafficBusDetailTypeAbyBusList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openAPIKey = getArguments().getString(OPEN_API_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.traffic_bus_detail_search_by_bus, container, false);
        mainBg = view.findViewById(R.id.main_bg);
        searchBusListView = view.findViewById(R.id.search_bus_list_view);
        // The adapter wraps busArrayList itself, not a copy, so later changes need only
        // notifyDataSetChanged.
        busListAdapter = new TrafficBusDetailTypeAbyBusListAdapter(getContext(), R.layout.type_a_search_bus_list_item, busArrayList);
        searchBusListView.setAdapter(busListAdapter);

        searchKey = view.findViewById(R.id.search_key);
        searchBus = view.findViewById(R.id.search_bus);
        searchBus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchBusByName();
            }
        });

        searchBusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The route comes from the adapter at the tapped position, which is the same entry
                // in busArrayList, and is passed on with the key.
                TrafficBusDetailTypeAbyBusListNext fragment = TrafficBusDetailTypeAbyBusListNext.newInstance(openAPIKey, (BusInfoForSearchBus) adapterView.getAdapter().getItem(position));
                startFragment(getFragmentManager(), fragment);
            }
        });

        FontUtils.getInstance(getContext()).setGlobalFont(view);

        return view;
    }

    public void searchBusByName() {
        String searchKeyWord = searchKey.getText().toString();

        // The input is rejected if it is shorter than two characters or contains a space. For
        // example, "ab" passes, while "a" and "1 2" both show the alert.
        if(searchKeyWord.length() < 2 || searchKeyWord.contains(" ")) {
            AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT);
            alert_confirm.setMessage("공백을 포함하지 않는\n2자 이상의 검색어를 입력해 주십시오.").setNegativeButton("확인",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert = alert_confirm.create();
            // The dialog's button exists only once the dialog is shown, so its typeface is set in
            // the show listener.
            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(FontUtils.getInstance(getContext()).getmTypeface());
                }
            });
            alert.show();
        }else{
            // Old results are cleared before the request, so they are not left on screen and the
            // new rows are not appended after them.
            busArrayList.clear();
            busListAdapter.notifyDataSetChanged();
            // The dialog is created once and reused. Because it is not cancelable, it stays up
            // until onPostExecute cancels it.
            if(customProgressDialog == null) {
                customProgressDialog = new CustomProgressDialog(getContext());
                customProgressDialog.setCancelable(false);
            }
            if(customProgressDialog != null) {
                customProgressDialog.show();
            }

            // Hides the keyboard using the search field's window token, so the results list is not
            // covered.
            hideSoftKeyboard();
            new ProcessNetworkSearchBusByNameThread().execute(searchKeyWord);
        }
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchKey.getWindowToken(), 0);
    }

    /**
     * Parser state: the current tag name and the latest text read for each route field.
     * executeClient writes these on the worker thread and packs them into a BusInfoForSearchBus at
     * each closing itemList tag.
     */
    private String tagName = "";
    private String busRouteId;
    private String busRouteNm;
    private String corpNm;
    private String edStationNm;
    private String firstBusTm;
    private String firstLowTm;
    private String lastBusTm;
    private String lastBusYn;
    private String lastLowTm;
    private String length;
    private String routeType;
    private String stStationNm;
    private String term;

    /**
     * Fetches and parses the route list off the UI thread; the routes are added to busArrayList on
     * the UI thread when it ends.
     */
    public class ProcessNetworkSearchBusByNameThread extends AsyncTask<String, Void, String> {
        /**
         * Rows are gathered here off the UI thread, and busArrayList is touched only in
         * onPostExecute.
         */
        private ArrayList<BusInfoForSearchBus> parsedList = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {
            // The returned string is not read by onPostExecute; only parsedList carries the
            // result.
            executeClient(params);
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread, so the new rows are added and the adapter told here. It is
            // called even when nothing was added.
            busArrayList.addAll(parsedList);
            busListAdapter.notifyDataSetChanged();

            // With zero results, visibility is left as it was, so a list shown by an earlier
            // search stays visible but empty.
            if(busArrayList.size() > 0){
                mainBg.setVisibility(View.GONE);
                searchBusListView.setVisibility(View.VISIBLE);
            }

            if(customProgressDialog != null && customProgressDialog.isShowing()) {
                customProgressDialog.cancel();
            }
        }

        public void executeClient(String[] params) {
            //문서를 가져온다.
            URL url = null;
            InputStream in = null;
            try {
                // The search word is URL-encoded as UTF-8 so that Korean text and symbols survive
                // in the query. numOfRows and pageSize of 999 with page 1 ask for all matches in a
                // single response.
                url = new URL("http://ws.bus.go.kr/api/rest/busRouteInfo/getBusRouteList?serviceKey="+openAPIKey+"&strSrch="+URLEncoder.encode(params[0], "UTF-8")+"&numOfRows=999&pageSize=999&pageNo=1&startPage=1");

                in = url.openStream();

                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);    //NameSpace 정보 반환

                XmlPullParser xpp = factory.newPullParser();

                xpp.setInput(in, "UTF-8");    // inputStream 으로부터 xml 입력받음

                int eventType = xpp.getEventType();

                // bSet is true only between an opening and a closing itemList tag, so text outside
                // a route item is ignored.
                boolean bSet = false;
                while(eventType != XmlPullParser.END_DOCUMENT) {   //XML 마지막까지 읽었는가?
                    if(eventType == XmlPullParser.START_TAG) {  //시작 태그 만났는가?
                        tagName = xpp.getName();    //태그 이름 얻어오기
                        if(tagName.equals("itemList")) bSet = true;	// 노선 정보의 시작 bSet true로 변경
                    }else if(eventType == XmlPullParser.TEXT) {  //태그에 대한 텍스트 만났는가?
                        // Text is stored only inside an item, under a known tag and when not
                        // empty. For example, in <busRouteNm>100</busRouteNm> the text "100" goes
                        // to busRouteNm.
                        if(bSet && !tagName.equals("") && !xpp.getText().equals("")){
                            if(tagName.equals("busRouteId"))			busRouteId = xpp.getText();
                            else if(tagName.equals("busRouteNm"))		busRouteNm = xpp.getText();
                            else if(tagName.equals("corpNm")) 			corpNm = xpp.getText();
                            else if(tagName.equals("edStationNm"))		edStationNm = xpp.getText();
                            else if(tagName.equals("firstBusTm"))		firstBusTm = xpp.getText();
                            else if(tagName.equals("firstLowTm"))		firstLowTm = xpp.getText();
                            else if(tagName.equals("lastBusTm"))		lastBusTm = xpp.getText();
                            else if(tagName.equals("lastBusYn"))		lastBusYn = xpp.getText();
                            else if(tagName.equals("lastLowTm"))		lastLowTm = xpp.getText();
                            else if(tagName.equals("length"))           length = xpp.getText();
                            else if(tagName.equals("routeType"))		routeType = xpp.getText();
                            else if(tagName.equals("stStationNm"))		stStationNm = xpp.getText();
                            else if(tagName.equals("term"))				term = xpp.getText();
                        }
                    }else if(eventType == XmlPullParser.END_TAG) {    //끝 태그 만났는가?
                        // For any other closing tag, tagName is reset to "". This stops whitespace
                        // text between tags from being stored under the tag that just ended.
                        tagName = xpp.getName();
                        if(tagName.equals("itemList")) { //노선 정보 끝 만났는가, itemList 안에 있는 값들을 가지고 BusInfoForSearchBus 생성해서 내용 추가
                            bSet = false;
                            // One route row is built from the values gathered since the matching
                            // opening itemList tag.
                            BusInfoForSearchBus businfo = new BusInfoForSearchBus(busRouteId, busRouteNm, corpNm, edStationNm, firstBusTm, firstLowTm, lastBusTm, lastBusYn, lastLowTm, length, routeType, stStationNm, term);
                            parsedList.add(businfo);
                        } else {
                            tagName = "";
                        }
                    }
                    eventType = xpp.next();  //다음으로 넘어감
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } finally{
                // The stream is closed whether parsing finished or failed; it is null only if the
                // URL or connection could not be set up.
                if(in != null) {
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
