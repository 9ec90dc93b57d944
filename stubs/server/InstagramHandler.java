/*
 * The stand-in server's Instagram, on its TLS port, answered from the data folder's instagram/
 * folder: a user is a folder named by the user's id, with profile (user name, then full name), the
 * user's photos, and likes (the photos the user likes, <id>/<file>, one a line). Sign-in:
 * /oauth/authorize/ shows a form for the user name, /oauth/authorize/allow sends the browser on to
 * the app's redirect URI with ?code=, and /oauth/access_token trades the code for a token and the
 * user. Codes and tokens are <user id>.<random>. The API under /v1/ answers one line of JSON each.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

final class InstagramHandler implements HttpHandler {
	private final File root;

	InstagramHandler(File dataDir) {
		root = new File(dataDir, "instagram");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = AppServer.params(exchange.getRequestURI().getRawQuery());
			String files = "https://" + exchange.getRequestHeaders().getFirst("Host") + "/instagram/";
			if (path.startsWith("/oauth/authorize/allow")) {
				String id = findUser(params.get("username"));
				if (id == null) {
					page(exchange, "No such user: " + params.get("username"));
				} else {
					exchange.getResponseHeaders().set("Location", params.get("redirect_uri") + "?code=" + id + "." + UUID.randomUUID());
					AppServer.send(exchange, 302, new byte[0]);
				}
			} else if (path.startsWith("/oauth/authorize")) {
				StringBuilder hidden = new StringBuilder();
				for (Map.Entry<String, String> field : params.entrySet())
					hidden.append("<input type=\"hidden\" name=\"").append(field.getKey()).append("\" value=\"").append(field.getValue()).append("\">");
				page(exchange, "<form method=\"get\" action=\"/oauth/authorize/allow\">" + hidden
						+ "User name <input name=\"username\"> <input type=\"submit\" value=\"Log in\"></form>");
			} else if (path.equals("/oauth/access_token")) {
				String id = user(AppServer.params(new String(AppServer.readAll(exchange.getRequestBody()), "UTF-8")).get("code"));
				String[] profile = profile(id);
				AppServer.send(exchange, 200, new JSONObject().put("access_token", id + "." + UUID.randomUUID())
						.put("user", new JSONObject().put("id", id).put("username", profile[0]).put("full_name", profile[1])));
			} else if (path.equals("/v1/users/search")) {
				// the user of exactly that name, or else every user whose name holds it
				JSONArray users = new JSONArray();
				String exact = findUser(params.get("q"));
				for (String id : root.list())
					if (id.equals(exact) || exact == null && profile(id)[0].toLowerCase().contains(params.get("q").toLowerCase()))
						users.put(new JSONObject().put("id", id).put("username", profile(id)[0]));
				ok(exchange, users);
			} else if (path.equals("/v1/media/popular")) {
				user(params.get("access_token"));
				List<String> likes = likes();
				JSONArray media = new JSONArray();
				List<String> photos = new ArrayList<String>(new TreeSet<String>(likes));
				photos.sort((a, b) -> Collections.frequency(likes, b) - Collections.frequency(likes, a));
				for (String photo : photos)
					media.put(photo(files, photo, likes));
				ok(exchange, media);
			} else if (path.startsWith("/v1/users/") && path.endsWith("/media/recent/")) {
				String self = user(params.get("access_token"));
				String id = path.split("/")[3].equals("self") ? self : path.split("/")[3];
				JSONArray media = new JSONArray();
				for (String name : AppServer.images(new File(root, id)))
					media.put(photo(files, id + "/" + name, likes()));
				ok(exchange, media);
			} else {
				AppServer.send(exchange, 404, new JSONObject().put("meta", new JSONObject().put("code", 404)));
			}
		} catch (Exception e) {
			AppServer.send(exchange, 400, ("{\"meta\":{\"code\":400,\"error_message\":" + JSONObject.quote(e.toString()) + "}}").getBytes("UTF-8"));
		} finally {
			exchange.close();
		}
	}

	/** The user of a code or token, who must exist. */
	private String user(String codeOrToken) throws IOException {
		String id = codeOrToken.substring(0, codeOrToken.indexOf('.'));
		if (!new File(root, id + "/profile").exists())
			throw new IOException("invalid token");
		return id;
	}

	/** The id of the user of that user name, ignoring case, or null. */
	private String findUser(String userName) throws IOException {
		for (String id : root.list())
			if (profile(id)[0].equalsIgnoreCase(userName))
				return id;
		return null;
	}

	private String[] profile(String id) throws IOException {
		return AppServer.read(new File(root, id + "/profile")).split("\n");
	}

	/** Every like of every user: the photos, each as often as it is liked. */
	private List<String> likes() throws IOException {
		List<String> likes = new ArrayList<String>();
		for (String id : root.list())
			likes.addAll(Arrays.asList(AppServer.read(new File(root, id + "/likes")).split("\n")));
		return likes;
	}

	private JSONObject photo(String files, String photo, List<String> likes) throws Exception {
		int[] size = AppServer.size(new File(root, photo));
		JSONObject image = new JSONObject().put("url", files + photo).put("width", size[0]).put("height", size[1]);
		return new JSONObject().put("type", "image").put("likes", new JSONObject().put("count", Collections.frequency(likes, photo)))
				.put("images", new JSONObject().put("thumbnail", image).put("standard_resolution", image));
	}

	private static void ok(HttpExchange exchange, JSONArray data) throws Exception {
		AppServer.send(exchange, 200, new JSONObject().put("meta", new JSONObject().put("code", 200)).put("data", data));
	}

	private static void page(HttpExchange exchange, String body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "text/html");
		AppServer.send(exchange, 200, ("<html><body>" + body + "</body></html>").getBytes("UTF-8"));
	}
}
