/*
 * Renders each stop of the route as a row with connector lines, the stop name and number, and a
 * bus marker showing the last four characters of the plate when a bus is reported there. Stop rows
 * come through ArrayAdapter from the list passed as objects, and busOnStation is read at the same
 * position. getCount follows the stop list, so the bus list must hold an entry for every stop.
 * Rows are recycled through a ViewHolder stored as each view's tag.
 */
package kr.go.tornelin.trafficbus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.go.tornelin.trafficbus.Common.FontUtils;

public class TrafficBusDetailTypeNbyBusListNextAdapter extends ArrayAdapter<String[]> {

    private Context mContext;

    private ViewHolder viewHolder = null;
    private LayoutInflater inflater = null;
    /**
     * Rows of {next-stop id, plate number}, index-aligned with the stop rows of {arsId, name,
     * stId}.
     */
    private ArrayList<String[]> busOnStation;

    public TrafficBusDetailTypeNbyBusListNextAdapter(Context context, int resource, ArrayList<String[]> objects, ArrayList<String[]> busOnStation) {
        super(context, resource, objects);
        mContext = context;
        inflater = LayoutInflater.from(context);

        this.busOnStation = busOnStation;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        View v = convertview;
        // A row is inflated only when no recycled view is offered; a recycled view's saved holder
        // avoids repeating the findViewById lookups.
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

        // The first stop hides the line above it and the last stop hides the line below, so the
        // drawn line runs between the route's ends. With a single row the first branch wins, and
        // its lower line stays visible.
        if(position == 0) {
            v.findViewById(R.id.up_line).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.down_line).setVisibility(View.VISIBLE);
        } else if(position == (this.getCount() - 1)) {
            v.findViewById(R.id.up_line).setVisibility(View.VISIBLE);
            v.findViewById(R.id.down_line).setVisibility(View.INVISIBLE);
        } else {
            v.findViewById(R.id.up_line).setVisibility(View.VISIBLE);
            v.findViewById(R.id.down_line).setVisibility(View.VISIBLE);
        }

        viewHolder.stNm.setText(this.getItem(position)[1]);

        // An arsId of "0" hides the number, also on a recycled row that showed an earlier stop's.
        if(!this.getItem(position)[0].equals("0")) {
            viewHolder.arsID.setText(this.getItem(position)[0]);
            viewHolder.arsID.setVisibility(View.VISIBLE);
        } else {
            viewHolder.arsID.setVisibility(View.GONE);
        }

        // The marker appears where the stop's stId equals the bus row's next-stop id at the same
        // index. Otherwise it is made INVISIBLE rather than GONE, which keeps the row layout
        // steady.
        if(this.getItem(position)[2].equals(this.busOnStation.get(position)[0])) {
            viewHolder.busOnStationIcon.setVisibility(View.VISIBLE);

            // Keeps the last four characters of the plate; a nine-character plate shows characters
            // 6 to 9.
            viewHolder.plainNo1.setText(this.busOnStation.get(position)[1].substring(this.busOnStation.get(position)[1].length() - 4));
        } else {
            viewHolder.busOnStationIcon.setVisibility(View.INVISIBLE);
        }

        // The font is reapplied to the whole parent list each time a row is bound.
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
