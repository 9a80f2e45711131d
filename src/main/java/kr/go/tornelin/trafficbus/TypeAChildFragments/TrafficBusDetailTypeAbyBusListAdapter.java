/*
 * Binds each BusInfoForSearchBus in the search results to a row that shows a colored route-type
 * badge, the route name and its start and end stops. getView reuses recycled row views through a
 * ViewHolder stored in the view's tag, and picks the badge from the numeric routeType.
 */
package kr.go.tornelin.trafficbus.TypeAChildFragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.go.tornelin.trafficbus.Common.BusInfoForSearchBus;
import kr.go.tornelin.trafficbus.Common.FontUtils;
import kr.go.tornelin.trafficbus.R;

public class TrafficBusDetailTypeAbyBusListAdapter extends ArrayAdapter<BusInfoForSearchBus> {

    /**
     * This holder is reassigned on every getView call to the holder of the row being bound.
     */
    private ViewHolder viewHolder=null;
    private LayoutInflater inflater = null;
    private Context mContext;

    public TrafficBusDetailTypeAbyBusListAdapter(Context context, int itemLayout, ArrayList<BusInfoForSearchBus> arrys) {
        super(context, itemLayout, arrys);
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        View v = convertview;

        // A new row is inflated only when there is no recycled view. The holder is stored in the
        // row's tag so that later reuse skips the findViewById calls.
        if(v == null) { //on view first
            viewHolder = new ViewHolder();
            v = inflater.inflate(R.layout.type_a_search_bus_list_item, null);

            v.setTag(viewHolder);

            viewHolder.route_type = v.findViewById(R.id.route_type);
            viewHolder.bus_route_nm = v.findViewById(R.id.bus_route_nm);
            viewHolder.st_station_nm = v.findViewById(R.id.st_station_nm);
            viewHolder.ed_station_nm = v.findViewById(R.id.ed_station_nm);
            viewHolder.arrmsg1 = v.findViewById(R.id.arrmsg1);
        } else {
            viewHolder = (ViewHolder)v.getTag();
        }

        // routeType must be an integer string, or parseInt throws NumberFormatException. For
        // example, "3" gives the blue badge, and any value outside 1 to 8, such as "0" or "9",
        // falls to the yellow default.
        switch(Integer.parseInt(getItem(position).getRouteType())) {
            case 1:
                //공항
                viewHolder.route_type.setImageResource(R.drawable.badge_red);
                break;
            case 2:
                //마을
                viewHolder.route_type.setImageResource(R.drawable.badge_orange);
                break;
            case 3:
                //간선
                viewHolder.route_type.setImageResource(R.drawable.badge_blue);
                break;
            case 4:
                //지선
                viewHolder.route_type.setImageResource(R.drawable.badge_green);
                break;
            case 5:
                //순환
                viewHolder.route_type.setImageResource(R.drawable.badge_violet);
                break;
            case 6:
                //광역
                viewHolder.route_type.setImageResource(R.drawable.badge_skyblue);
                break;
            case 7:
                //인천
                viewHolder.route_type.setImageResource(R.drawable.badge_arctic);
                break;
            case 8:
                //경기
                viewHolder.route_type.setImageResource(R.drawable.badge_clovergreen);
                break;
            default:
                //공용
                viewHolder.route_type.setImageResource(R.drawable.badge_yellow);
                break;
        }

        // The texts are set on every call, because a recycled row still holds the previous route's
        // values.
        viewHolder.bus_route_nm.setText(getItem(position).getBusRouteNm());
        viewHolder.st_station_nm.setText(getItem(position).getStStationNm());
        viewHolder.ed_station_nm.setText(getItem(position).getEdStationNm());
        FontUtils.getInstance(mContext).setGlobalFont(parent);
        return v;
    }

    /**
     * Caches the row's child views so that each reuse avoids looking them up again.
     */
    class ViewHolder {
        public ImageView route_type;
        public TextView bus_route_nm;
        public TextView st_station_nm;
        public TextView ed_station_nm;
        public TextView arrmsg1;
    }
}
