package kr.go.tornelin.trafficbus.TypeBChildFragments;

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
import kr.go.tornelin.trafficbus.TrafficBusDetailTypeNbyBusListNext;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Searches bus routes by name through the route list API, shows the matches in a list and opens
 * the detail screen for the tapped route.
 */
@SuppressLint("ValidFragment")
public class TrafficBusDetailTypeBbyBusList extends BaseFragmentBus {
    public static final String OPEN_API_KEY = "OPEN_API_KEY";    // Open API 용 인증키

    private String openAPIKey = "";                                 // Open API 용 인증키

    private ImageView mainBg;
    private ListView searchBusListView;                 // 검색 결과 목록을 위한 List View
    private ArrayList<BusInfoForSearchBus> busArrayList
            = new ArrayList<BusInfoForSearchBus>();     // 검색 결과를 저장하는 BusInfo 객체 배열
    private TrafficBusDetailTypeBbyBusListAdapter busListAdapter;
    private EditText searchKey;                         // 검색어를 담는 텍스트박스 객체
    private ImageButton searchBus;                      // 검색을 수행하는 버튼 객체

    /**
     * Parser state shared across the loop: the current tag name and the field values of the
     * itemList being read.
     */
    private String tagName = "";                        // XML 파싱 시 파싱 중인 태그 명을 저장할 변수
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

    private CustomProgressDialog customProgressDialog;
    private AlertDialog alert;

    public static TrafficBusDetailTypeBbyBusList newInstance(String openAPIKey) {
        Bundle args = new Bundle();             // Fragment로 무엇인가를 넘겨주기 위해 사용
        args.putString(OPEN_API_KEY, openAPIKey);
        TrafficBusDetailTypeBbyBusList trafficBusDetailTypeBbyBusList = new TrafficBusDetailTypeBbyBusList();
        trafficBusDetailTypeBbyBusList.setArguments(args);
        return trafficBusDetailTypeBbyBusList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle에 포함된 변수 데이터를 Fragment에서 사용하려면 가져오는 작업이 필요
        openAPIKey = getArguments().getString(OPEN_API_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.traffic_bus_detail_search_by_bus, container, false);

        mainBg = (ImageView)view.findViewById(R.id.main_bg);

        searchBusListView = (ListView) view.findViewById(R.id.search_bus_list_view);
        busListAdapter = new TrafficBusDetailTypeBbyBusListAdapter(getContext(),
                R.layout.type_b_search_bus_list_item, busArrayList);
        searchBusListView.setAdapter(busListAdapter);

        searchKey = (EditText)view.findViewById(R.id.search_key);
        searchBus = (ImageButton)view.findViewById(R.id.search_bus);

        // 상단의 검색버튼 클릭시 이벤트 정의
        searchBus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                searchBusByName();                                      // 이름으로 검색 메소드 호출
            }
        });

        searchBusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView,
                                    View view, int position, long id) {

                TrafficBusDetailTypeNbyBusListNext trafficBusDetailTypeNbyBusListNext
                        = TrafficBusDetailTypeNbyBusListNext.newInstance(openAPIKey, (BusInfoForSearchBus) adapterView.getAdapter().getItem(position));
                // The tapped route's data goes into the new fragment's arguments, and startFragment
                // shows that fragment.
                startFragment(getFragmentManager(), trafficBusDetailTypeNbyBusListNext);
            }
        });

        FontUtils.getInstance(getContext()).setGlobalFont(view);

        return view;
    }

    // 입력된 버스명을 이용해 노선을 검색하고 검색결과를 리스트뷰에 표시하는 메소드
    public void searchBusByName() {
        // The search term must be at least 2 characters and contain no spaces; for example "10"
        // passes, while "1" and "10 1" only show the notice.
        String searchKeyWord = searchKey.getText().toString();      // 입력된 검색어 저장

        // 입력된 검색어가 2글자 이상인지, 공백을 포함하고 있는지 검사
        if (searchKeyWord.length() >= 2 && !searchKeyWord.contains(" ")) {
            // Old results are cleared before the request so a new search never appends to the last
            // one.
            busArrayList.clear();                                   // 기존 검색 결과 초기화
            busListAdapter.notifyDataSetChanged();

            // One progress dialog is created lazily and reused on each search; it cannot be
            // cancelled, so it stays until onPostExecute closes it.
            if(customProgressDialog == null) {
                customProgressDialog = new CustomProgressDialog(getContext());
                customProgressDialog.setCancelable(false);
            }
            if(customProgressDialog != null) {
                customProgressDialog.show();
            }

            hideSoftKeyboard();                                     // 소프트 키보드 숨김
            new ProcessNetworkSearchBusByNameThread().execute(searchKeyWord);        // 검색어를 포함하여 노선 검색 API 호출해주는 쓰레드 실행
        } else {
            // 검색어가 조건에 맞지 않으면 안내 메시지 표시
            AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT);
            alert_confirm.setMessage("공백을 포함하지 않는\n2자 이상의 검색어를 입력해 주십시오.").setNegativeButton("확인",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
            alert = alert_confirm.create();
            // The button font can only be set once the dialog is shown, because getButton has no
            // button before that.
            alert.setOnShowListener(new AlertDialog.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTypeface(FontUtils.getInstance(getContext()).getmTypeface());
                }
            });
            alert.show();
        }
    }

    // 소프트 키보드 숨기는 메소드
    private void hideSoftKeyboard() {
        InputMethodManager imm
                = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchKey.getWindowToken(), 0);
    }

    /**
     * Calls the route list API off the main thread into parsedList. onPostExecute then moves the
     * routes to busArrayList and refreshes the list on the UI thread.
     */
    public class ProcessNetworkSearchBusByNameThread extends AsyncTask<String, Void, String> {
        private ArrayList<BusInfoForSearchBus> parsedList = new ArrayList<>();

        @Override
        protected String doInBackground(String... strings) {
            executeClient(strings);
            // The result string is not used; results pass only through parsedList.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // 종료 시 Listview를 업데이트하고 progressDialog를 종료
            busArrayList.addAll(parsedList);
            busListAdapter.notifyDataSetChanged();

            // With no results, the background image and list keep their current visibility; only
            // the dialog is closed.
            if(busArrayList.size() > 0) {
                mainBg.setVisibility(View.GONE);
                searchBusListView.setVisibility(View.VISIBLE);
            }

            if(customProgressDialog != null && customProgressDialog.isShowing()) {
                customProgressDialog.cancel();
            }
        }

        /**
         * Streams the XML response and builds one BusInfoForSearchBus for each itemList element. A
         * network or parse error is only printed, and results read so far are kept.
         */
        public void executeClient(String[] strings) {
            URL apiUrl = null;
            InputStream in = null;
            XmlPullParserFactory factory = null;
            XmlPullParser xpp = null;
            int eventType = -1;

            try {
                // 버스 노선 목록 조회 API URL
                apiUrl = new URL("http://ws.bus.go.kr/api/rest/busRouteInfo/getBusRouteList?"
                        + "serviceKey=" + openAPIKey
                        + "&strSrch=" + URLEncoder.encode(strings[0], "UTF-8")
                        + "&numOfRows=999"
                        + "&pageSize=999"
                        + "&pageNo=1"
                        + "&startPage=1");
                in = apiUrl.openStream();                           // URL 읽기 시작함
                factory = XmlPullParserFactory.newInstance();       // XMLPullParserFactory의 new Instance 생성
                factory.setNamespaceAware(true);                    // Support Name Space - True, Non Support - False
                xpp = factory.newPullParser();                      // XMLPullParser 객체 생성
                xpp.setInput(in, "UTF-8");                          // in을 UTF-8로 // xpp에 input을 합니다.
                eventType = xpp.getEventType();                     // 현재 읽고있는 Even Type을 받음
                // Text counts only between the start and end of an itemList, so fields outside the
                // items are ignored.
                boolean isItemTag = false;

                // EndDocument Tag가 나올 때까지 도큐먼트를 읽으면서 태그에 매치되는 작업을 해주는 반복문
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tagName = xpp.getName();    // 현재 Tag의 이름을 받아옴
                        if (tagName.equals("itemList")) {
                            isItemTag = true;       // itemList 태그 진입여부 알아냄
                        }
                    } else if (eventType == XmlPullParser.TEXT) {
                        // itemList 태그 안의 텍스트와 tageName이 공백아닌 것, text가 공백이 아닌 것만 골라냄
                        if (isItemTag && !tagName.equals("") && !xpp.getText().equals("")) {
                            if (tagName.equals("busRouteId")) {
                                busRouteId = xpp.getText();
                            } else if (tagName.equals("busRouteNm")) {
                                busRouteNm = xpp.getText();
                            } else if (tagName.equals("corpNm")) {
                                corpNm = xpp.getText();
                            } else if (tagName.equals("edStationNm")) {
                                edStationNm = xpp.getText();
                            } else if (tagName.equals("firstBusTm")) {
                                firstBusTm = xpp.getText();
                            } else if (tagName.equals("firstLowTm")) {
                                firstLowTm = xpp.getText();
                            } else if (tagName.equals("lastBusTm")) {
                                lastBusTm = xpp.getText();
                            } else if (tagName.equals("lastBusYn")) {
                                lastBusYn = xpp.getText();
                            } else if (tagName.equals("lastLowTm")) {
                                lastLowTm = xpp.getText();
                            } else if (tagName.equals("length")) {
                                length = xpp.getText();
                            } else if (tagName.equals("routeType")) {
                                routeType = xpp.getText();
                            } else if (tagName.equals("stStationNm")) {
                                stStationNm = xpp.getText();
                            } else if (tagName.equals("term")) {
                                term = xpp.getText();
                            }
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                        // Any end tag other than itemList clears tagName, so text between
                        // elements, like whitespace, is not stored in the last field.
                        tagName = xpp.getName();    // 현재 Tag의 이름을 받아옴

                        // itemList 태그 하나의 파싱이 끝나면 노선 객체를 생성해 검색결과를 담고 있는 배열에 추가함
                        if (tagName.equals("itemList")) {
                            isItemTag = false;
                            BusInfoForSearchBus businfo = new BusInfoForSearchBus(
                                    busRouteId,
                                    busRouteNm,
                                    corpNm,
                                    edStationNm,
                                    firstBusTm,
                                    firstLowTm,
                                    lastBusTm,
                                    lastBusYn,
                                    lastLowTm,
                                    length,
                                    routeType,
                                    stStationNm,
                                    term
                            );
                            parsedList.add(businfo);
                        } else {
                            tagName = ""; // Tag의 이름 초기화
                        }
                    }

                    eventType = xpp.next(); // 다음 이벤트로 가기
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in every case, including after a parse error.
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
