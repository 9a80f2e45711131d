/*
 * Renders each {arsId, stNm} array from the station search as one search_station_list_item row.
 * The station name is always shown; the arsId is shown only when it is not "0".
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

public class TrafficBusDetailTypeBbyStationListAdapter extends ArrayAdapter<String[]> {

    private Context mContext;

    public TrafficBusDetailTypeBbyStationListAdapter(Context context, int resource, ArrayList<String[]> arrys) {
        super(context, resource, arrys);

        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    private ViewHolder viewHolder = null;
    private LayoutInflater inflater = null;


    class ViewHolder {
        public TextView arsID;
        public TextView stNm;
        public LinearLayout busOnStationIcon;

        public TextView plainNo1;
    }

    /**
     * Reuses convertview when the ListView supplies one. The TextViews are looked up only on first
     * inflation and are cached in a ViewHolder stored as the view's tag.
     */
    public View getView(int position, View convertview, ViewGroup parent) {
        View v = convertview;

        if (v == null) {

            viewHolder = new ViewHolder();
            v = inflater.inflate(R.layout.search_station_list_item, null);

            viewHolder.arsID = (TextView) v.findViewById(R.id.ars_id);
            viewHolder.stNm = (TextView) v.findViewById(R.id.st_nm);

            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        viewHolder.stNm.setText(this.getItem(position)[1]);

        // An arsId of "0" leaves the arsID view's text and visibility as they were.
        if (!this.getItem(position)[0].equals("0")) {
            viewHolder.arsID.setText(this.getItem(position)[0]);
            viewHolder.arsID.setVisibility(View.VISIBLE);
        }

        // Applies the app font to the whole parent list each time a row is bound.
        FontUtils.getInstance(mContext).setGlobalFont(parent);

        return v;
    }
}
