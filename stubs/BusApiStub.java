/*
 * BusApiStub: a stand-in for the city bus open API server, which can't be reached here. It answers
 * the four requests that the app makes, as XML shaped the way the app's parsers read it
 * (<ServiceResult><msgHeader>..</msgHeader><msgBody><itemList>..</itemList>..</msgBody></ServiceResult>),
 * every answer computed from a small data file and from the request's query:
 *   /api/rest/busRouteInfo/getBusRouteList?strSrch=T   routes whose name contains T
 *   /api/rest/arrive/getArrInfoByRouteAll?busRouteId=R  one item per stop of route R, in order, with
 *       nstnId1/plainNo1 naming the station and plate of the nearest bus at or before that stop
 *   /api/rest/stationinfo/getStationByName?stSrch=T     stations whose name contains T
 *   /api/rest/stationinfo/getStationByUid?arsId=A       one item per route through station A, with
 *       arrmsg1 from the nearest bus at or before it, 2 minutes a stop
 * The app's URLs stay as they are: point its JVM at this server with -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT; the path and query of the proxied request are read. The service key is
 * not checked.
 *
 * Data file, UTF-8, one record a line, fields split by '|'; blank lines and lines starting with
 * '#' are skipped:
 *   route|busRouteId|routeType|busRouteNm|firstBusTm|lastBusTm|term|corpNm
 *   stop|stId|arsId|stNm      the next stop of the route above, in the order the route runs
 *   bus|plainNo               a bus standing at the stop above
 * A station that several routes pass gives the same stId, arsId and stNm on each.
 *
 * Run: java stubs/BusApiStub.java DATA_FILE PORT (Java 17, no dependency).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BusApiStub {

    static class Route {
        String busRouteId, routeType, busRouteNm, firstBusTm, lastBusTm, term, corpNm;
        List<String[]> stops = new ArrayList<>();      // stId, arsId, stNm, plainNo of the bus standing there or null
    }

    private final List<Route> routes = new ArrayList<>();

    public BusApiStub(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            Route last = routes.isEmpty() ? null : routes.get(routes.size() - 1);
            switch (f[0]) {
                case "route":
                    Route route = new Route();
                    route.busRouteId = f[1];
                    route.routeType = f[2];
                    route.busRouteNm = f[3];
                    route.firstBusTm = f[4];
                    route.lastBusTm = f[5];
                    route.term = f[6];
                    route.corpNm = f[7];
                    routes.add(route);
                    break;
                case "stop":
                    last.stops.add(new String[]{f[1], f[2], f[3], null});
                    break;
                case "bus":
                    last.stops.get(last.stops.size() - 1)[3] = f[1];
                    break;
                default:
                    throw new IOException("unknown record: " + line);
            }
        }
    }

    /** Starts a server for the data file on the loopback address; port 0 takes a free one. */
    public static HttpServer start(Path data, int port) throws IOException {
        BusApiStub stub = new BusApiStub(data);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", stub::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("BusApiStub serving " + args[0] + " on " + server.getAddress());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        List<Map<String, String>> items;
        switch (exchange.getRequestURI().getPath()) {
            case "/api/rest/busRouteInfo/getBusRouteList":
                items = routeList(query.getOrDefault("strSrch", ""));
                break;
            case "/api/rest/arrive/getArrInfoByRouteAll":
                items = arrivalsAlongRoute(query.getOrDefault("busRouteId", ""));
                break;
            case "/api/rest/stationinfo/getStationByName":
                items = stationsByName(query.getOrDefault("stSrch", ""));
                break;
            case "/api/rest/stationinfo/getStationByUid":
                items = arrivalsAtStation(query.getOrDefault("arsId", ""));
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ServiceResult><msgHeader>"
                + "<headerCd>0</headerCd><headerMsg>OK</headerMsg><itemCount>" + items.size() + "</itemCount></msgHeader><msgBody>");
        for (Map<String, String> item : items) {
            xml.append("<itemList>");
            item.forEach((tag, value) -> xml.append('<').append(tag).append('>').append(escape(value)).append("</").append(tag).append('>'));
            xml.append("</itemList>");
        }
        xml.append("</msgBody></ServiceResult>");
        byte[] body = xml.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private List<Map<String, String>> routeList(String term) {
        List<Map<String, String>> items = new ArrayList<>();
        for (Route route : routes) {
            if (!route.busRouteNm.contains(term)) continue;
            Map<String, String> item = new LinkedHashMap<>();
            item.put("busRouteId", route.busRouteId);
            item.put("busRouteNm", route.busRouteNm);
            item.put("corpNm", route.corpNm);
            item.put("edStationNm", route.stops.get(route.stops.size() - 1)[2]);
            item.put("firstBusTm", route.firstBusTm);
            item.put("firstLowTm", route.firstBusTm);
            item.put("lastBusTm", route.lastBusTm);
            item.put("lastBusYn", "N");
            item.put("lastLowTm", route.lastBusTm);
            item.put("length", String.valueOf(route.stops.size()));
            item.put("routeType", route.routeType);
            item.put("stStationNm", route.stops.get(0)[2]);
            item.put("term", route.term);
            items.add(item);
        }
        return items;
    }

    /** Index of the nearest stop at or before stop i with a bus standing on it, or -1. */
    private static int nearestBus(Route route, int i) {
        while (i >= 0 && route.stops.get(i)[3] == null) i--;
        return i;
    }

    private List<Map<String, String>> arrivalsAlongRoute(String busRouteId) {
        List<Map<String, String>> items = new ArrayList<>();
        for (Route route : routes) {
            if (!route.busRouteId.equals(busRouteId)) continue;
            for (int i = 0; i < route.stops.size(); i++) {
                String[] stop = route.stops.get(i);
                int bus = nearestBus(route, i);
                Map<String, String> item = new LinkedHashMap<>();
                item.put("arsId", stop[1]);
                item.put("stNm", stop[2]);
                item.put("stId", stop[0]);
                item.put("nstnId1", bus < 0 ? "0" : route.stops.get(bus)[0]);
                item.put("plainNo1", bus < 0 ? "0" : route.stops.get(bus)[3]);
                items.add(item);
            }
        }
        return items;
    }

    private List<Map<String, String>> stationsByName(String term) {
        Map<String, Map<String, String>> stations = new LinkedHashMap<>();
        for (Route route : routes) {
            for (String[] stop : route.stops) {
                if (!stop[2].contains(term) || stations.containsKey(stop[0])) continue;
                Map<String, String> item = new LinkedHashMap<>();
                item.put("arsId", stop[1]);
                item.put("stNm", stop[2]);
                item.put("stId", stop[0]);
                stations.put(stop[0], item);
            }
        }
        return new ArrayList<>(stations.values());
    }

    private List<Map<String, String>> arrivalsAtStation(String arsId) {
        List<Map<String, String>> items = new ArrayList<>();
        for (Route route : routes) {
            for (int i = 0; i < route.stops.size(); i++) {
                if (!route.stops.get(i)[1].equals(arsId)) continue;
                int bus = nearestBus(route, i);
                Map<String, String> item = new LinkedHashMap<>();
                item.put("busRouteId", route.busRouteId);
                item.put("rtNm", route.busRouteNm);
                item.put("routeType", route.routeType);
                item.put("term", route.term);
                item.put("arrmsg1", bus < 0 ? "출발대기" : bus == i ? "곧 도착" : (i - bus) * 2 + "분 후[" + (i - bus) + "번째 전]");
                items.add(item);
            }
        }
        return items;
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
