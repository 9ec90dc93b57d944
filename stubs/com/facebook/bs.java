/*
 * Stand-in for the Facebook SDK's Response (bs): a() is the error or null, b() the answer's JSON.
 */
package com.facebook;

import org.json.JSONObject;

public class bs {
	private final GraphObject graph;
	private final FacebookException error;

	bs(JSONObject json, FacebookException error) {
		this.graph = json == null ? null : new GraphObject(json);
		this.error = error;
	}

	public FacebookException a() {
		return error;
	}

	public GraphObject b() {
		return graph;
	}

	@Override
	public String toString() {
		return "{Response: " + (error != null ? "error: " + error.getMessage() : graph.json) + "}";
	}

	public static final class GraphObject {
		final JSONObject json;

		GraphObject(JSONObject json) {
			this.json = json;
		}

		public JSONObject getInnerJSONObject() {
			return json;
		}
	}
}
