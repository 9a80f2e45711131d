/*
 * Draws each station row of the route list. It pairs the station entry at a position with the bus
 * entry at the same position in a second list supplied by the caller. Rows reuse their views
 * through a ViewHolder kept in each view's tag.
 */
package kr.go.tornelin.trafficbus.TypeBChildFragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.go.tornelin.trafficbus.Common.FontUtils;
import kr.go.tornelin.trafficbus.R;

/**
 * Description:
 * - 버스 노선 상세 정보의 정류장 리스트를 보여주는 리스트 항목 어댑터
 */
public class TrafficBusDetailTypeBbyBusListNextAdapter extends ArrayAdapter<String[]> {

    private Context mContext;

    private ViewHolder viewHolder;
    private LayoutInflater inflater;

    /**
     * Entries are {nstnId1, plainNo1}, indexed like the adapter's own items {arsId, stNm, stId}.
     * The caller owns both lists and fills them.
     */
    private ArrayList<String[]> busOnStation;

    // 뷰 재활용을 하기 위한 viewHolder패턴 클래스
    class ViewHolder{
        public TextView arsID;
        public TextView stNm;
        public TextView plainNo1;
        public LinearLayout busOnStationIcon;
    }

    public TrafficBusDetailTypeBbyBusListNextAdapter(Context context, int resource, ArrayList<String[]> arrys, ArrayList<String[]> busOnStation) {
        super(context, resource, arrys);

        mContext = context;

        inflater = LayoutInflater.from(context);

        this.busOnStation = busOnStation;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        View v = convertview;

        // A new row inflates the layout and caches its child views in the tag. A recycled row
        // takes them back from the tag instead of looking them up again.
        if(v == null) {
            viewHolder = new ViewHolder();

            v = inflater.inflate(R.layout.search_bus_list_next_item, null);

            viewHolder.arsID = v.findViewById(R.id.ars_id);
            viewHolder.stNm = v.findViewById(R.id.st_nm);
            viewHolder.plainNo1 = v.findViewById(R.id.plain_no);
            viewHolder.busOnStationIcon= v.findViewById(R.id.bus_on_station_icon);

            v.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)v.getTag();
        }

        // The first row hides the line above its marker and the last row hides the line below it,
        // so the drawn route line starts and ends at the end stations.
        if (position == 0) {
            v.findViewById(R.id.up_line).setVisibility(View.INVISIBLE);
        } else if (position == getCount() - 1) {
            v.findViewById(R.id.down_line).setVisibility(View.INVISIBLE);
        } else {
            v.findViewById(R.id.up_line).setVisibility(View.VISIBLE);
            v.findViewById(R.id.down_line).setVisibility(View.VISIBLE);
        }

        viewHolder.stNm.setText(getItem(position)[1]);

        // "0" marks a station with no number to show, so the number is hidden.
        if (!getItem(position)[0].equals("0")) { // 정류장 고유번호를 보여주는 View
            viewHolder.arsID.setText(getItem(position)[0]);
            viewHolder.arsID.setVisibility(View.VISIBLE);
        } else {
            viewHolder.arsID.setVisibility(View.GONE);
        }

        // A bus is drawn on this row when the station's stId equals the nstnId1 stored at the same
        // index. The plate number is cut to its last four characters, so a plate ending in 1234
        // shows 1234.
        if (getItem(position)[2].equals(busOnStation.get(position)[0])) { // 버스가 이 정류장에 있으면 아이콘과 차량번호 뒤 4자리 표시
            viewHolder.busOnStationIcon.setVisibility(View.VISIBLE);
            viewHolder.plainNo1.setText(busOnStation.get(position)[1].substring(busOnStation.get(position)[1].length() - 4));
        }
        else {
            viewHolder.busOnStationIcon.setVisibility(View.INVISIBLE);
        }

        // The font is applied to the whole list view each time a row is bound.
        FontUtils.getInstance(this.mContext).setGlobalFont(parent);
        return v;
    }
}
