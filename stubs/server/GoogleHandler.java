/*
 * The stand-in server's Google image search (the retired AJAX Search API), under
 * /ajax/services/search/images: answers from the images of the data folder's google/ folder whose
 * names hold every word of q (ignoring case), in name order, 4 a page from start as the service gave
 * them: {"responseData":{"results":[{"url","tbUrl","width","height"}]},"responseStatus":200}.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class GoogleHandler implements HttpHandler {
	private final File root;

	GoogleHandler(File dataDir) {
		root = new File(dataDir, "google");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			Map<String, String> params = AppServer.params(exchange.getRequestURI().getRawQuery());
			String[] words = params.get("q").toLowerCase().trim().split("\\s+");
			List<String> found = new ArrayList<String>();
			for (String name : AppServer.images(root)) {
				boolean all = true;
				for (String word : words)
					all &= name.toLowerCase().contains(word);
				if (all)
					found.add(name);
			}
			int start = Math.min(Integer.parseInt(params.getOrDefault("start", "0")), found.size());
			String files = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/google/";
			JSONArray results = new JSONArray();
			for (String name : found.subList(start, Math.min(start + 4, found.size()))) {
				int[] size = AppServer.size(new File(root, name));
				results.put(new JSONObject().put("url", files + name).put("tbUrl", files + name)
						.put("width", String.valueOf(size[0])).put("height", String.valueOf(size[1])));
			}
			AppServer.send(exchange, 200, new JSONObject().put("responseData", new JSONObject().put("results", results))
					.put("responseStatus", 200));
		} catch (Exception e) {
			AppServer.send(exchange, 400, ("{\"responseData\":null,\"responseStatus\":400,\"responseDetails\":"
					+ JSONObject.quote(e.toString()) + "}").getBytes("UTF-8"));
		} finally {
			exchange.close();
		}
	}
}
