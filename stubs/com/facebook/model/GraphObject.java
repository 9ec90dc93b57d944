/* Stand-in for the Facebook SDK's GraphObject: the JSON of a Graph API answer. */
package com.facebook.model;

import org.json.JSONObject;

public final class GraphObject {
	private final JSONObject json;

	public GraphObject(JSONObject json) {
		this.json = json;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}
}
