/*
 * Lets the user search bus stations by name and open one of the results. A valid keyword clears
 * the shared stationArrayList, shows a non-cancelable progress dialog and starts an AsyncTask. On
 * a background thread the task downloads the station-info XML for the keyword and parses each
 * itemList element into an {arsId, stNm} pair. On the UI thread it then appends the pairs to
 * stationArrayList, refreshes the adapter and closes the dialog. Tapping a row passes that row's
 * pair and the API key to TrafficBusDetailTypeBbyStationListNext.
 */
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
import android.widget.Button;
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

import kr.go.tornelin.trafficbus.Common.BaseFragmentStation;
import kr.go.tornelin.trafficbus.Common.CustomProgressDialog;
import kr.go.tornelin.trafficbus.Common.FontUtils;
import kr.go.tornelin.trafficbus.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressLint("ValidFragment")
public class TrafficBusDetailTypeBbyStationList extends BaseFragmentStation {

    /**
     * Bundle key under which newInstance stores the API key and onCreate reads it back.
     */
    public static final String OPEN_API_KEY = "OPEN_API_KEY";

    private String openAPIKey = "";

    private EditText searchKey;
    private ImageButton searchStation;
    private ListView searchStationListView;
    /**
     * Backing list shared with stationListAdapter; each entry is {arsId, stNm}. It is changed only
     * on the UI thread (when a search starts and in onPostExecute), so the adapter never sees a
     * list the parser is still filling.
     */
    private ArrayList<String[]> stationArrayList = new ArrayList<>();
    private TrafficBusDetailTypeBbyStationListAdapter stationListAdapter;

    private CustomProgressDialog customProgressDialog;

    /**
     * Shared with the parser loop: holds the name of the element whose text is being read, and is
     * reset to an empty string after any end tag other than itemList.
     */
    private String tagName = ""; // xml parse tag name
    /**
     * Scratch values for the item being parsed; they are copied into a row when its itemList ends.
     */
    private String arsId;
    private String stNm;

    private AlertDialog alert;
    private ImageView mainBg;

    /**
     * Puts the key in the arguments Bundle instead of passing it to a constructor, so onCreate can
     * read it again when the system recreates the fragment.
     */
    public static TrafficBusDetailTypeBbyStationList newInstance(String openApiKey) {

        Bundle args = new Bundle();
        args.putString(OPEN_API_KEY, openApiKey);

        TrafficBusDetailTypeBbyStationList trafficBusDetailTypeBbyStationList = new TrafficBusDetailTypeBbyStationList();
        trafficBusDetailTypeBbyStationList.setArguments(args);

        return trafficBusDetailTypeBbyStationList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs the arguments set by newInstance; a fragment built any other way has no Bundle
        // here.
        openAPIKey = getArguments().getString(OPEN_API_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.traffic_bus_detail_search_by_station, container, false);

        mainBg = (ImageView) view.findViewById(R.id.main_bg);

        searchStationListView = (ListView) view.findViewById(R.id.search_station_list_view);
        // The adapter wraps stationArrayList itself, so later changes to that list appear after
        // notifyDataSetChanged.
        stationListAdapter = new TrafficBusDetailTypeBbyStationListAdapter(getContext(), R.layout.search_station_list_item, stationArrayList);
        searchStationListView.setAdapter(stationListAdapter);

        searchKey = (EditText) view.findViewById(R.id.search_key);

        searchStation = (ImageButton) view.findViewById(R.id.search_station);
        searchStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                searchStationByName();
            }
        });

        // Each row's item is the {arsId, stNm} array built by the parser. It is passed unchanged
        // to the next fragment, which reads index 0 as the arsId and index 1 as the name.
        searchStationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TrafficBusDetailTypeBbyStationListNext fragment = TrafficBusDetailTypeBbyStationListNext.newInstance(openAPIKey, (String[]) parent.getAdapter().getItem(position));
                startFragment(getFragmentManager(), fragment);
            }
        });

        FontUtils.getInstance(getContext()).setGlobalFont(view);

        return view;
    }

    /**
     * Validates the keyword and then either shows a warning dialog or starts a new background
     * search whose results arrive in ProcessNetworkSearchStationByNameThread.onPostExecute.
     */
    public void searchStationByName() {

        String searchKeyWord = searchKey.getText().toString();
        // Rejects an empty keyword and any keyword containing a space: "" and "City Hall" both
        // show the dialog, while "CityHall" is searched.
        if (searchKeyWord.length() < 1 || searchKeyWord.contains(" ")) {
            AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT);
            alert_confirm.setMessage("공백을 포함하지 않는\n검색어를 입력해 주십시오.").setNegativeButton("확인",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                DialogInterface dialog,
                                int which) {
                            dialog.dismiss();
                        }
                    });
            alert = alert_confirm.create();

            // Dialog buttons exist only once the dialog is shown, so the app font is set on the
            // button from the show callback rather than right after create().
            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button btnNegative = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                    btnNegative.setTypeface(FontUtils.getInstance(getContext()).getmTypeface());
                }
            });

            alert.show();
        } else {

            // Old results are removed before the new search so the list stays empty while loading;
            // onPostExecute appends to this list rather than replacing it.
            stationArrayList.clear();
            stationListAdapter.notifyDataSetChanged();

            // The progress dialog is built once and reused for later searches. It is
            // non-cancelable, so the user cannot close it before onPostExecute does.
            if (customProgressDialog == null) {
                customProgressDialog = new CustomProgressDialog(getContext());
                customProgressDialog.setCancelable(false);
            }
            if (customProgressDialog != null)
                customProgressDialog.show();

            hideSoftKeyboard();
            // A new task is created for every search because an AsyncTask instance can run only
            // once.
            new ProcessNetworkSearchStationByNameThread().execute(searchKeyWord);
        }
    }

    private void hideSoftKeyboard() {

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchKey.getWindowToken(), 0);
    }

    /**
     * Does the network request and XML parsing in doInBackground and publishes parsedList in
     * onPostExecute; the String result is always empty and is not used.
     */
    public class ProcessNetworkSearchStationByNameThread extends AsyncTask<String, Void, String> {
        // Filled off the UI thread and handed to stationArrayList in onPostExecute.
        private ArrayList<String[]> parsedList = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {

            // executeClient catches its own errors, so onPostExecute still runs, closes the dialog
            // and shows whatever rows were parsed before the failure.
            executeClient(params);
            return "";
        }

        @Override
        protected void onPostExecute(String s) {

            stationArrayList.addAll(parsedList);
            stationListAdapter.notifyDataSetChanged();

            // When there are no results, the visibility of the background image and the list is
            // left unchanged.
            if (stationArrayList.size() > 0) {
                mainBg.setVisibility(View.GONE);
                searchStationListView.setVisibility(View.VISIBLE);
            }

            if (customProgressDialog != null && customProgressDialog.isShowing()) {
                customProgressDialog.cancel();
            }
        }

        /**
         * Streams the response through a pull parser. A START_TAG of itemList opens an item, TEXT
         * under a remembered tag fills arsId or stNm, and the END_TAG of itemList saves the pair.
         * Example: <itemList><arsId>12345</arsId><stNm>Name</stNm></itemList> adds {"12345",
         * "Name"}.
         */
        public void executeClient(String[] params) {

            URL apiUrl = null;
            InputStream in = null;
            XmlPullParserFactory factory = null;
            XmlPullParser xpp = null;
            int eventType = -1;
            boolean itemSet = false;

            try {
                // The keyword is URL-encoded as UTF-8 so that non-ASCII station names and reserved
                // characters survive in the query; the request asks for page 1 with 999 rows.
                apiUrl = new URL("http://ws.bus.go.kr/api/rest/stationinfo/getStationByName?serviceKey=" + openAPIKey
                        + "&stSrch=" + URLEncoder.encode(params[0], "UTF-8") + "&numOfRows=999&pageSize=999&pageNo=1&startPage=1");
                in = apiUrl.openStream();

                factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                xpp = factory.newPullParser();
                xpp.setInput(in, "UTF-8");
                eventType = xpp.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) { //문서의 끝까지 읽음
                    if (eventType == XmlPullParser.START_TAG) {
                        // Remembered so that the following TEXT event knows which field its text
                        // belongs to.
                        tagName = xpp.getName();

                        if (tagName.equals("itemList")) itemSet = true;
                    } else if (eventType == XmlPullParser.TEXT) {
                        if (itemSet) {
                            // Text is kept only inside an item, only under a named element, and
                            // only when it is non-empty.
                            if (!tagName.equals("") && !xpp.getText().equals("")) {

                                if (tagName.equals("arsId")) arsId = xpp.getText();
                                else if (tagName.equals("stNm")) stNm = xpp.getText();
                            }
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                        tagName = xpp.getName();

                        // 파싱 종료
                        if (tagName.equals("itemList")) {
                            itemSet = false;

                            // Items whose arsId is "0" are dropped. The scratch fields are then
                            // cleared so the next item starts empty.
                            if (!arsId.equals("0")) parsedList.add(new String[]{arsId, stNm});

                            arsId = "";
                            stNm = "";
                        } else {
                            // Clearing the tag after each field's end tag keeps the whitespace
                            // between elements from being stored in the last field read.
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
                // Runs whether parsing finished or failed, so the response stream is closed in
                // both cases.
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
