/*
 * Stand-in for the Facebook SDK's Response: getError() is the error or null, getGraphObject() the
 * answer's JSON.
 */
package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONObject;

public class Response {
	private final GraphObject graph;
	private final FacebookException error;

	Response(JSONObject json, FacebookException error) {
		this.graph = json == null ? null : new GraphObject(json);
		this.error = error;
	}

	/**
	 * A FacebookException here; the SDK's getError gives a FacebookRequestError.
	 */
	public FacebookException getError() {
		return error;
	}

	public GraphObject getGraphObject() {
		return graph;
	}

	@Override
	public String toString() {
		return "{Response: " + (error != null ? "error: " + error.getMessage() : graph.getInnerJSONObject()) + "}";
	}
}
