/*
 * Holds one route as thirteen strings that the constructor sets and nothing changes afterwards.
 * Implementing Serializable is what lets the whole object be put into a Bundle as a single value.
 */
package kr.go.tornelin.trafficbus.Common;

import java.io.Serializable;

/**
 * One route of the route list API, as its itemList gives it; it travels to the detail screen in a
 * Bundle.
 */
public class BusInfoForSearchBus implements Serializable {
    private String busRouteId;
    private String busRouteNm;
    private String corpNm;
    private String edStationNm;
    private String firstBusTm;
    private String firstLowTm;
    private String lastBusTm;
    private String lastBusYn;
    private String lastLowTm;
    private String length;
    private String routeType;
    private String stStationNm;
    private String term;

    /**
     * Arguments come in the same order as the fields, all strings, so a caller that swaps two of
     * them compiles but stores them under the wrong names. Nothing here checks for null, and a
     * null value is kept as it is.
     */
    public BusInfoForSearchBus(String busRouteId, String busRouteNm, String corpNm, String edStationNm, String firstBusTm, String firstLowTm, String lastBusTm, String lastBusYn, String lastLowTm, String length, String routeType, String stStationNm, String term) {
        this.busRouteId = busRouteId;
        this.busRouteNm = busRouteNm;
        this.corpNm = corpNm;
        this.edStationNm = edStationNm;
        this.firstBusTm = firstBusTm;
        this.firstLowTm = firstLowTm;
        this.lastBusTm = lastBusTm;
        this.lastBusYn = lastBusYn;
        this.lastLowTm = lastLowTm;
        this.length = length;
        this.routeType = routeType;
        this.stStationNm = stStationNm;
        this.term = term;
    }

    public String getBusRouteId() {
        return busRouteId;
    }

    public String getBusRouteNm() {
        return busRouteNm;
    }

    public String getEdStationNm() {
        return edStationNm;
    }

    /**
     * Times are returned exactly as the API wrote them; no formatting happens in this class.
     */
    public String getFirstBusTm() {
        return firstBusTm;
    }

    public String getLastBusTm() {
        return lastBusTm;
    }

    /**
     * The route type stays the API's raw text and is not turned into a name here.
     */
    public String getRouteType() {
        return routeType;
    }

    public String getStStationNm() {
        return stStationNm;
    }
}
