/*
 * The stand-in server's Facebook Graph API, under /graph/, answered from the data folder's facebook/
 * folder: a user is a folder named by the user's id, with profile (the name), picture.png, friends
 * (ids, one a line) and albums/<album>/ (the album's images); the file account holds the id of the
 * user signed in on this machine, "me". An album's id is its path, <user>/albums/<album>. A POST to
 * me/<edge> is stored under the user's posts/<edge>/ (the fields as lines of a text file, a picture
 * as an image file); a DELETE empties that folder. Calls without an access token are refused.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class GraphHandler implements HttpHandler {
	private final File root;

	GraphHandler(File dataDir) {
		root = new File(dataDir, "facebook");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			Map<String, String> params = AppServer.params(method.equals("POST")
					? new String(AppServer.readAll(exchange.getRequestBody()), "UTF-8") : exchange.getRequestURI().getRawQuery());
			String token = params.remove("access_token");
			if (token == null || token.isEmpty())
				throw new IllegalArgumentException("An active access token must be used");
			String me = AppServer.read(new File(root, "account"));
			String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8").substring("/graph/".length());
			String[] parts = path.replaceFirst("^me(/|$)", me + "$1").split("/", 3);
			String files = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/facebook/";
			JSONObject answer = new JSONObject();
			if (!method.equals("GET")) {
				answer = post(new File(root, me + "/posts/" + parts[1]), method, params);
			} else if (parts[0].equals("fql") && params.get("q").contains("FROM friend WHERE uid1 = me()")) {
				JSONArray friends = new JSONArray();
				for (String id : AppServer.read(new File(root, me + "/friends")).split("\n"))
					friends.put(new JSONObject().put("uid", id).put("name", AppServer.read(new File(root, id + "/profile")))
							.put("pic_square", files + id + "/picture.png"));
				answer.put("data", friends);
			} else if (parts.length == 1) {
				answer.put("id", parts[0]).put("name", AppServer.read(new File(root, parts[0] + "/profile")))
						.put("picture", new JSONObject().put("data", new JSONObject().put("url", files + parts[0] + "/picture.png")));
			} else if (parts.length == 2 && parts[1].equals("albums")) {
				JSONArray albums = new JSONArray();
				String[] names = new File(root, parts[0] + "/albums").list();
				java.util.Arrays.sort(names);
				for (String name : names)
					albums.put(new JSONObject().put("id", parts[0] + "/albums/" + name).put("name", name)
							.put("count", AppServer.images(new File(root, parts[0] + "/albums/" + name)).length));
				answer.put("data", albums);
			} else if (parts.length == 3 && parts[1].equals("albums") && parts[2].endsWith("/photos")) {
				String album = parts[0] + "/albums/" + parts[2].substring(0, parts[2].length() - "/photos".length());
				JSONArray photos = new JSONArray();
				for (String name : AppServer.images(new File(root, album))) {
					int[] size = AppServer.size(new File(root, album + "/" + name));
					photos.put(new JSONObject().put("picture", files + album + "/" + name).put("source", files + album + "/" + name)
							.put("width", size[0]).put("height", size[1]));
				}
				answer.put("data", photos);
			} else {
				throw new FileNotFoundException("Unknown path " + path);
			}
			AppServer.send(exchange, 200, answer);
		} catch (Exception e) {
			AppServer.send(exchange, 400, ("{\"error\":{\"message\":" + JSONObject.quote(e.toString()) + "}}").getBytes("UTF-8"));
		} finally {
			exchange.close();
		}
	}

	/** Stores a post as the folder's next file, or empties the folder for a DELETE. */
	private static JSONObject post(File folder, String method, Map<String, String> params) throws Exception {
		folder.mkdirs();
		if (method.equals("DELETE")) {
			for (File file : folder.listFiles())
				file.delete();
			return new JSONObject().put("success", true);
		}
		String id = String.valueOf(folder.list((dir, name) -> name.endsWith(".txt")).length + 1);
		String picture = params.remove("picture");
		if (picture != null)
			Files.write(new File(folder, id + ".jpg").toPath(), Base64.getDecoder().decode(picture));
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> field : params.entrySet())
			text.append(field.getKey()).append('=').append(field.getValue()).append('\n');
		Files.write(new File(folder, id + ".txt").toPath(), text.toString().getBytes("UTF-8"));
		return new JSONObject().put("id", folder.getParentFile().getParentFile().getName() + "_" + id);
	}
}
