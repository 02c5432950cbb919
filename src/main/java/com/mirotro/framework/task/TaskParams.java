/*
 * Holds named values for a task in a string-keyed map. A later put under the same key replaces the
 * earlier value, and getString turns a stored value into text with toString.
 */
package com.mirotro.framework.task;

import com.mirotro.framework.network.HttpException;

import java.util.HashMap;

public class TaskParams {

	private HashMap<String, Object> params = new HashMap<String, Object>();

	public TaskParams() {
	}

	public TaskParams(String key, Object value) {
		put(key, value);
	}

	public void put(String key, Object value) {
		params.put(key, value);
	}

	public Object get(String key) {
		return params.get(key);
	}

	public boolean has(String key) {
		return params.containsKey(key);
	}

	public String getString(String key) throws HttpException {
		Object value = params.get(key);
		// A missing key and a key stored with null both give null.
		return value == null ? null : value.toString();
	}
}
