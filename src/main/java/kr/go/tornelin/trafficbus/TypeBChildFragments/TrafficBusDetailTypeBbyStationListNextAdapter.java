/*
 * Builds the list rows for the bus routes found at a station. Each row shows a colour badge picked
 * from the numeric route type, the route name, and the first arrival message cut off before any
 * '['. A region header appears above the first row, and above any row of type 7 or higher whose
 * type differs from the row before it. getView reuses recycled rows through a holder kept in the
 * view's tag. The switch sets the location field, and the header step reads it later in the same
 * call.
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

import kr.go.tornelin.trafficbus.Common.BusInfoForSearchStation;
import kr.go.tornelin.trafficbus.Common.FontUtils;
import kr.go.tornelin.trafficbus.R;

public class TrafficBusDetailTypeBbyStationListNextAdapter extends ArrayAdapter<BusInfoForSearchStation> {

    /**
     * Holds the holder of the row being bound right now; each getView call replaces it, so it is
     * only valid within that call.
     */
    private ViewHolder viewHolder = null;
    private Context mContext;
    private LayoutInflater inflater = null;
    /**
     * The region label for the current row; the route-type switch writes it before the header
     * logic reads it.
     */
    private String location;

    public TrafficBusDetailTypeBbyStationListNextAdapter(Context context, int textViewResourceId, ArrayList<BusInfoForSearchStation> arrys) {
        super(context, textViewResourceId, arrys);
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
    }


    public View getView(int position, View convertview, ViewGroup parent) {

        View v = convertview;

        // A new row is inflated only when there is no recycled view to reuse; the holder is tagged
        // onto it so that later reuse can fetch the cached child views.
        if (v == null) {

            viewHolder = new ViewHolder();

            v = inflater.inflate(R.layout.type_b_search_station_list_next_item, null);

            v.setTag(viewHolder);

            viewHolder.route_type = (ImageView) v.findViewById(R.id.route_type);
            viewHolder.bus_route_nm = (TextView) v.findViewById(R.id.bus_route_nm);
            viewHolder.arrmsg1 = (TextView) v.findViewById(R.id.arrmsg1);
            viewHolder.locationLayout = (LinearLayout) v.findViewById(R.id.location_layout);
            viewHolder.locationText = (TextView) v.findViewById(R.id.location_text);

        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        // The route type arrives as a string; a value that is not numeric makes parseInt throw
        // NumberFormatException.
        int type = Integer.parseInt(getItem(position).getRouteType());

        // Badge colour and region header text depend on the route type
        switch (type) {
            case 1:
                viewHolder.route_type.setImageResource(R.drawable.badge_red);
                location = "\uc11c\uc6b8";
                break;
            case 2:
                viewHolder.route_type.setImageResource(R.drawable.badge_orange);
                location = "\uc11c\uc6b8";
                break;
            case 3:
                viewHolder.route_type.setImageResource(R.drawable.badge_blue);
                location = "\uc11c\uc6b8";
                break;
            case 4:
                viewHolder.route_type.setImageResource(R.drawable.badge_green);
                location = "\uc11c\uc6b8";
                break;
            case 5:
                viewHolder.route_type.setImageResource(R.drawable.badge_violet);
                location = "\uc11c\uc6b8";
                break;
            case 6:
                viewHolder.route_type.setImageResource(R.drawable.badge_skyblue);
                location = "\uc11c\uc6b8";
                break;
            case 7:
                viewHolder.route_type.setImageResource(R.drawable.badge_arctic);
                location = "\uc778\ucc9c";
                break;
            case 8:
                viewHolder.route_type.setImageResource(R.drawable.badge_clovergreen);
                location = "\uacbd\uae30";
                break;
            default:
                viewHolder.route_type.setImageResource(R.drawable.badge_yellow);
                break;
        }

        // Example with route types [3, 7, 7, 8]: position 0 shows the type-3 label, position 1
        // shows one because 7 differs from 3, position 2 hides it, and position 3 shows one
        // because 8 differs from 7.
        if(position == 0) {
            viewHolder.locationText.setText(location);
            viewHolder.locationLayout.setVisibility(View.VISIBLE);
        } else {
            // Rows of types 1 to 6 past the first position never get a header, so they fall under
            // the label shown at the top.
            if(position > 0 && Integer.parseInt(getItem(position).getRouteType()) > 6) {
                // The types are compared as strings, and a header is shown only where the type
                // changes from the row above.
                if(!getItem(position-1).getRouteType().equals(getItem(position).getRouteType())) {
                    viewHolder.locationText.setText(location);
                    viewHolder.locationLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.locationLayout.setVisibility(View.GONE);
                }
            } else {
                viewHolder.locationLayout.setVisibility(View.GONE);
            }
        }

        viewHolder.bus_route_nm.setText(getItem(position).getRtNm());

        String arrmsg1Value = getItem(position).getArrmsg1();

        // The message is kept only up to its first '['; for example "5 min[2 stops]" becomes "5
        // min", and a message with no '[' stays as it is.
        if(arrmsg1Value.indexOf("[") != -1) {
            arrmsg1Value = arrmsg1Value.substring(0, arrmsg1Value.indexOf("["));
        }


        viewHolder.arrmsg1.setText(arrmsg1Value);

        // Applies the global font to the whole parent list each time a row is bound.
        FontUtils.getInstance(mContext).setGlobalFont(parent);

        return v;
    }

    /**
     * Caches the row's child views so that recycled rows skip findViewById.
     */
    class ViewHolder {
        public ImageView route_type;
        public TextView bus_route_nm;
        public TextView arrmsg1;
        public LinearLayout locationLayout;
        public TextView locationText;
    }
}
