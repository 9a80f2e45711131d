/*
 * Fills the route search result ListView with BusInfoForSearchBus items, grouped under region
 * headers. getView builds or reuses a row and picks a badge color and region name from the numeric
 * route type. It then decides whether the row shows a region header and fills in the route name
 * and the start and end stop names. The region name lives in the adapter-level location field, so
 * its value carries over between getView calls. The header logic assumes that routes of the same
 * type sit next to each other.
 */
package kr.go.tornelin.trafficbus.TypeBChildFragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.go.tornelin.trafficbus.Common.BusInfoForSearchBus;
import kr.go.tornelin.trafficbus.Common.FontUtils;
import kr.go.tornelin.trafficbus.R;

public class TrafficBusDetailTypeBbyBusListAdapter  extends ArrayAdapter<BusInfoForSearchBus> {
    private ViewHolder viewHolder = null;
    private LayoutInflater inflater = null;
    private Context mContext;
    /**
     * Region label from the latest switch. The default branch leaves it unchanged, so it can hold
     * a value set while binding another row, or null before any type from 1 to 8 has been seen.
     */
    private String location;

    public TrafficBusDetailTypeBbyBusListAdapter(Context context, int resource, ArrayList<BusInfoForSearchBus> arrys) {
        super(context, resource, arrys);
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    class ViewHolder {
        public ImageView route_type;
        public TextView bus_route_nm;
        public TextView st_station_nm;
        public TextView ed_station_nm;
        public TextView arrmsg1;
        public LinearLayout locationLayout;
        public TextView locationText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // With no recycled row, inflate one and cache its child views in a holder stored as the
        // tag; otherwise reuse the holder kept in the tag.
        if(v == null) {
            viewHolder = new ViewHolder();
            v = inflater.inflate(R.layout.type_b_search_bus_list_item, null);
            v.setTag(viewHolder);

            viewHolder.route_type = (ImageView)v.findViewById(R.id.route_type);
            viewHolder.bus_route_nm = (TextView)v.findViewById(R.id.bus_route_nm);
            viewHolder.st_station_nm = (TextView)v.findViewById(R.id.st_station_nm);
            viewHolder.ed_station_nm = (TextView)v.findViewById(R.id.ed_station_nm);
            viewHolder.arrmsg1 = (TextView)v.findViewById(R.id.arrmsg1);
            viewHolder.locationLayout = (LinearLayout)v.findViewById(R.id.location_layout);
            viewHolder.locationText = (TextView)v.findViewById(R.id.location_text);
        } else {
            viewHolder = (ViewHolder)v.getTag();
        }

        // Types 1–6 map to 서울, 7 to 인천 and 8 to 경기. getRouteType must parse as an integer, or
        // parseInt throws NumberFormatException.
        switch (Integer.parseInt(getItem(position).getRouteType())) {
            // 1공항 2마을 3간선 4지선 5순환 6광역 7인천 8경기 0공용
            case 1: // 공항
                viewHolder.route_type.setImageResource(R.drawable.badge_red);
                location = "서울";
                break;
            case 2: // 마을
                viewHolder.route_type.setImageResource(R.drawable.badge_orange);
                location = "서울";
                break;
            case 3: // 간선
                viewHolder.route_type.setImageResource(R.drawable.badge_blue);
                location = "서울";
                break;
            case 4: // 지선
                viewHolder.route_type.setImageResource(R.drawable.badge_green);
                location = "서울";
                break;
            case 5: // 순환
                viewHolder.route_type.setImageResource(R.drawable.badge_violet);
                location = "서울";
                break;
            case 6: // 광역
                viewHolder.route_type.setImageResource(R.drawable.badge_skyblue);
                location = "서울";
                break;
            case 7: // 인천
                viewHolder.route_type.setImageResource(R.drawable.badge_arctic);
                location = "인천";
                break;
            case 8: // 경기
                viewHolder.route_type.setImageResource(R.drawable.badge_clovergreen);
                location = "경기";
                break;
            default:
                viewHolder.route_type.setImageResource(R.drawable.badge_yellow);
        }

        // The first row always shows a header. Later rows show one only for types above 6 that
        // differ from the previous row's type, so types 1–6 share the first header. For example,
        // types 3,3,7,7,8 give headers on rows 0 (서울), 2 (인천) and 4 (경기).
        if(position == 0) {
            viewHolder.locationText.setText(location);
            viewHolder.locationLayout.setVisibility(View.VISIBLE);
        } else if(position > 0 && Integer.parseInt(getItem(position).getRouteType()) > 6
                && !getItem(position - 1).getRouteType().equals(getItem(position).getRouteType())) {
            viewHolder.locationText.setText(location);
            viewHolder.locationLayout.setVisibility(View.VISIBLE);
        } else {
            // The header must be hidden here because a recycled row may still show a header from
            // its earlier item.
            viewHolder.locationLayout.setVisibility(View.GONE);
        }

        viewHolder.bus_route_nm.setText(getItem(position).getBusRouteNm());
        viewHolder.st_station_nm.setText(getItem(position).getStStationNm());
        viewHolder.ed_station_nm.setText(getItem(position).getEdStationNm());

        // Re-applies the font to the whole list on every bind.
        FontUtils.getInstance(mContext).setGlobalFont(parent);

        return v;
    }
}
