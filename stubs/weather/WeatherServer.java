// Stand-in for the weather service that Thermometer asks, which can't be reached here. It answers
// GET /data/2.5/weather?lat=..&lon=..&APPID=.. with the current weather (temperature in Kelvin) of
// the place in stubs/weather/places.csv (name, lat, lon, °C, humidity %) nearest to lat and lon.
// Start it alone: java -cp target/classes weather.WeatherServer PORT KEY...
package weather;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class WeatherServer {
	public static HttpServer start(int port, List<String> keys) throws IOException {
		List<String> places = Files.readAllLines(Paths.get("stubs/weather/places.csv"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/data/2.5/weather", exchange -> {
			Map<String, String> query = new HashMap<>();
			for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
			int status = 200;
			String body;
			if (!keys.contains(query.get("APPID"))) {
				status = 401;
				body = "{\"cod\":401,\"message\":\"Invalid API key.\"}";
			} else try {
				double lat = Double.parseDouble(query.get("lat"));
				double lon = Double.parseDouble(query.get("lon"));
				String[] nearest = null;
				double best = Double.MAX_VALUE;
				for (String line : places) {
					String[] p = line.split(",");
					double dLat = Double.parseDouble(p[1]) - lat;
					double dLon = (Double.parseDouble(p[2]) - lon) * Math.cos(Math.toRadians(lat));
					if (dLat * dLat + dLon * dLon < best) {
						best = dLat * dLat + dLon * dLon;
						nearest = p;
					}
				}
				// Returns only coord, main.temp, main.humidity and name, taken from the nearest
				// listed place. OpenWeatherMap's current-weather reply carries live data and more
				// fields.
				body = String.format(Locale.ROOT,
						"{\"coord\":{\"lon\":%s,\"lat\":%s},\"main\":{\"temp\":%.2f,\"humidity\":%s},\"name\":\"%s\"}",
						nearest[2], nearest[1], Double.parseDouble(nearest[3]) + 273.15, nearest[4], nearest[0]);
			} catch (NullPointerException | NumberFormatException e) {
				status = 400;
				body = "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}";
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Arrays.asList(args).subList(1, args.length));
		System.out.println("Weather stand-in on 127.0.0.1:" + args[0]);
	}
}
