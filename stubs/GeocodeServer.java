/*
 * Stand-in for the Google Geocoding API's XML service, on loopback. GET <any path>?latlng=LAT,LON
 * gets one result listing every region of the table below that contains the point, smallest
 * first, or ZERO_RESULTS. Run: java stubs/GeocodeServer.java [port]   (default 8089)
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Comparator;

public class GeocodeServer {
	record Region(String name, String shortName, String type, double lat, double lon, double km) {
		boolean contains(double pLat, double pLon) {
			return 111.2 * Math.hypot(pLat - lat, (pLon - lon) * Math.cos(Math.toRadians(lat))) <= km;
		}
	}

	static final Region[] REGIONS = {
		new Region("Fort Collins", "Fort Collins", "locality", 40.5853, -105.0844, 12),
		new Region("Colorado", "CO", "administrative_area_level_1", 39.0, -105.5, 250),
		new Region("United States", "US", "country", 39.8, -98.6, 1300),
		new Region("Calgary", "Calgary", "locality", 51.0447, -114.0719, 20),
		new Region("Alberta", "AB", "administrative_area_level_1", 54.5, -115.0, 450),
		new Region("Canada", "CA", "country", 56.1, -106.3, 1000),
	};

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			// Only latlng is read and the path is ignored. A request without latlng fails inside
			// this handler, whereas the Google service answers INVALID_REQUEST.
			String[] point = exchange.getRequestURI().getQuery().replaceAll(".*latlng=([^&]*).*", "$1").split(",");
			double lat = Double.parseDouble(point[0]), lon = Double.parseDouble(point[1]);
			StringBuilder result = new StringBuilder();
			Arrays.stream(REGIONS).filter(r -> r.contains(lat, lon)).sorted(Comparator.comparingDouble(Region::km))
					.forEach(r -> result.append("<address_component><long_name>" + r.name() + "</long_name><short_name>"
							+ r.shortName() + "</short_name><type>" + r.type() + "</type></address_component>\n"));
			// Returns at most one result holding only address components, unlike the Google
			// service, which adds formatted_address and geometry.
			byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<GeocodeResponse>\n" + (result.length() == 0
					? "<status>ZERO_RESULTS</status>\n" : "<status>OK</status>\n<result>\n" + result + "</result>\n")
					+ "</GeocodeResponse>\n").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("GeocodeServer on http://127.0.0.1:" + port + "/");
	}
}
