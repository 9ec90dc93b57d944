/*
 * Collects key-value pairs in insertion order through chained add calls and wraps them in a
 * URL-encoded form entity for an Apache HTTP request body.
 */
package com.sytetra.android.ads;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public final class FormParamsBuilder {
	List<NameValuePair> list = null;

	public FormParamsBuilder() {
		list = new ArrayList<NameValuePair>();
	}

	/**
	 * Duplicate keys are kept as separate pairs rather than replaced.
	 */
	public final FormParamsBuilder add(String key, String value) {
		list.add(new BasicNameValuePair(key, value));
		return this;
	}

	public final UrlEncodedFormEntity build() throws UnsupportedEncodingException {
		return new UrlEncodedFormEntity(list);
	}
}
