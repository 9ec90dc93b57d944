/*
 * Stand-in for the Facebook SDK's Response (bs): a() is the error or null, b() the answer's JSON.
 */
package com.facebook;

import org.json.JSONObject;

public class bs {
	private final GraphObject graph;
	private final am error;

	bs(JSONObject json, am error) {
		this.graph = json == null ? null : new GraphObject(json);
		this.error = error;
	}

	public am a() {
		return error;
	}

	public GraphObject b() {
		return graph;
	}

	@Override
	public String toString() {
		return "{Response: " + (error != null ? "error: " + error.d() : graph.json) + "}";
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
