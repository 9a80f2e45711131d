/*
 * Fills a ListView with BusInfoForSearchStation items, one row per bus route at a station. The
 * list comes from the constructor's ArrayList through ArrayAdapter. getView builds or reuses a
 * row, then fills it with a colored badge chosen from the numeric route type, the route name, and
 * the first arrival message cut before any '['. The font helper is applied to the whole list each
 * time a row is bound.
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

import kr.go.tornelin.trafficbus.Common.BusInfoForSearchStation;
import kr.go.tornelin.trafficbus.Common.FontUtils;
import kr.go.tornelin.trafficbus.R;

public class TrafficBusDetailTypeAbyStationListNextAdapter extends ArrayAdapter<BusInfoForSearchStation> {
    /**
     * Holds the row being bound; it is reassigned on every getView call, so it only has meaning
     * inside one call.
     */
    private ViewHolder viewHolder = null;
    private LayoutInflater inflater = null;
    private Context mContext;

    /**
     * resource is passed only to ArrayAdapter; getView always inflates its own row layout.
     */
    public TrafficBusDetailTypeAbyStationListNextAdapter(Context context, int resource, ArrayList<BusInfoForSearchStation> arrys) {
        super(context, resource, arrys);
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    class ViewHolder {
        public ImageView route_type;
        public TextView bus_route_nm;
        public TextView arrmsg1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // With no row to recycle, inflate one and cache its child views in a holder stored as the
        // tag, so reused rows skip findViewById.
        if(v == null) {
            viewHolder = new ViewHolder();
            v = inflater.inflate(R.layout.type_a_search_station_list_next_item, null);
            v.setTag(viewHolder);

            viewHolder.route_type = (ImageView)v.findViewById(R.id.route_type);
            viewHolder.bus_route_nm = (TextView)v.findViewById(R.id.bus_route_nm);
            viewHolder.arrmsg1 = (TextView)v.findViewById(R.id.arrmsg1);
        } else {
            viewHolder = (ViewHolder)v.getTag();
        }

        // getRouteType must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException, including on null.
        switch (Integer.parseInt(getItem(position).getRouteType())) {
            case 1: // 공항
                viewHolder.route_type.setImageResource(R.drawable.badge_red);
                break;
            case 2: // 마을
                viewHolder.route_type.setImageResource(R.drawable.badge_orange);
                break;
            case 3: // 간선
                viewHolder.route_type.setImageResource(R.drawable.badge_blue);
                break;
            case 4: // 지선
                viewHolder.route_type.setImageResource(R.drawable.badge_green);
                break;
            case 5: // 순환
                viewHolder.route_type.setImageResource(R.drawable.badge_violet);
                break;
            case 6: // 광역
                viewHolder.route_type.setImageResource(R.drawable.badge_skyblue);
                break;
            case 7: // 인천
                viewHolder.route_type.setImageResource(R.drawable.badge_arctic);
                break;
            case 8: // 경기
                viewHolder.route_type.setImageResource(R.drawable.badge_clovergreen);
                break;
            // Any code outside 1–8, such as 0, gets the yellow badge.
            default:
                viewHolder.route_type.setImageResource(R.drawable.badge_yellow);
        }

        viewHolder.bus_route_nm.setText(getItem(position).getRtNm());

        String arrmsg1 = getItem(position).getArrmsg1();
        // Keeps only the text before the first '[', so "5 min[2 stops]" becomes "5 min". A message
        // without '[' is shown whole, and one starting with '[' becomes empty.
        if(arrmsg1.indexOf("[") != -1) {
            arrmsg1 = arrmsg1.substring(0, arrmsg1.indexOf("["));
        }
        viewHolder.arrmsg1.setText(arrmsg1);

        // Runs against parent, so each bind re-applies the font to the whole list, not just this
        // row.
        FontUtils.getInstance(mContext).setGlobalFont(parent);

        return v;
    }
}
