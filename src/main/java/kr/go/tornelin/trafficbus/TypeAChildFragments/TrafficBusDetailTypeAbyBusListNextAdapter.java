/*
 * Draws each station row of a route: the station name, its number unless that is "0", and an icon
 * with the last four characters of plainNo1 when the row's stId equals nstnId1 at the same index
 * in busOnStation. Items come from the list passed to super, and busOnStation must hold at least
 * as many entries, indexed the same way. Connector lines above and below each row are set so the
 * first and last rows leave the route open at its ends.
 */
package kr.go.tornelin.trafficbus.TypeAChildFragments;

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

public class TrafficBusDetailTypeAbyBusListNextAdapter extends ArrayAdapter<String[]> {
    private ViewHolder viewHolder = null;
    private LayoutInflater inflater = null;
    private Context mContext;
    /**
     * Parallel to the items: entry i is {nstnId1, plainNo1} for item i, which is {arsId, stNm,
     * stId}.
     */
    private ArrayList<String[]> busOnStation;

    public TrafficBusDetailTypeAbyBusListNextAdapter(Context context, int resource, ArrayList<String[]> arrys, ArrayList<String[]> busOnStation) {
        super(context, resource, arrys);
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.busOnStation = busOnStation;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled view carries its ViewHolder in its tag, so findViewById for the four fields
        // runs only when a new row is inflated.
        if (v == null) {
            viewHolder = new ViewHolder();

            v = inflater.inflate(R.layout.search_bus_list_next_item, null);

            viewHolder.arsID = (TextView) v.findViewById(R.id.ars_id);
            viewHolder.stNm = (TextView) v.findViewById(R.id.st_nm);
            viewHolder.plainNo1 = (TextView) v.findViewById(R.id.plain_no);
            viewHolder.busOnStationIcon = (LinearLayout) v.findViewById(R.id.bus_on_station_icon);

            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        // A single row is both first and last, so it has neither line.
        if (position == 0) {
            v.findViewById(R.id.up_line).setVisibility(View.INVISIBLE);
            if (position != getCount() - 1) {
                v.findViewById(R.id.down_line).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.down_line).setVisibility(View.INVISIBLE);
            }
        } else if (position == getCount() - 1) {
            v.findViewById(R.id.up_line).setVisibility(View.VISIBLE);
            v.findViewById(R.id.down_line).setVisibility(View.INVISIBLE);
        } else {
            v.findViewById(R.id.up_line).setVisibility(View.VISIBLE);
            v.findViewById(R.id.down_line).setVisibility(View.VISIBLE);
        }

        viewHolder.stNm.setText(getItem(position)[1]);
        // A station id of "0" hides the number, also on a recycled row that showed an older one.
        if (!getItem(position)[0].equals("0")) {
            viewHolder.arsID.setText(getItem(position)[0]);
            viewHolder.arsID.setVisibility(View.VISIBLE);
        } else {
            viewHolder.arsID.setVisibility(View.GONE);
        }
        // The plate text is set only on a match; for a plate nine characters long, substring(5)
        // keeps characters 5 to 8.
        if (getItem(position)[2].equals(busOnStation.get(position)[0])) {
            viewHolder.busOnStationIcon.setVisibility(View.VISIBLE);
            //차량번호 뒤 4자리만 표시
            viewHolder.plainNo1.setText(busOnStation.get(position)[1].substring(busOnStation.get(position)[1].length() - 4));
        } else {
            // Hiding the icon here matters because a recycled row may still show one from an
            // earlier position.
            viewHolder.busOnStationIcon.setVisibility(View.INVISIBLE);
        }

        // Runs on every getView call and applies the font to the parent list view, not just to the
        // returned row.
        FontUtils.getInstance(mContext).setGlobalFont(parent);

        return v;
    }

    class ViewHolder {
        public TextView arsID;
        public TextView stNm;
        public TextView plainNo1;
        public LinearLayout busOnStationIcon;
    }
}
