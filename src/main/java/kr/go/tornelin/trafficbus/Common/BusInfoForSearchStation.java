/*
 * Keeps one route at a station as five strings set once in the constructor. Unlike
 * BusInfoForSearchBus it is not Serializable, so it cannot go into a Bundle as one value.
 */
package kr.go.tornelin.trafficbus.Common;

/**
 * One route at a station, as the station arrival API's itemList gives it.
 */
public class BusInfoForSearchStation {
    private String busRouteId;
    private String rtNm;
    private String routeType;
    private String term;
    private String arrmsg1;

    public BusInfoForSearchStation(String busRouteId, String rtNm, String routeType, String term, String arrmsg1) {
        this.busRouteId = busRouteId;
        this.rtNm = rtNm;
        this.routeType = routeType;
        this.term = term;
        this.arrmsg1 = arrmsg1;
    }

    public String getRtNm() {
        return rtNm;
    }

    public String getRouteType() {
        return routeType;
    }

    /**
     * The first arrival message is returned as given, with no cutting or formatting.
     */
    public String getArrmsg1() {
        return arrmsg1;
    }
}
