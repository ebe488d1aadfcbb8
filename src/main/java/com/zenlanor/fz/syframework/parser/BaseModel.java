/*
 * Subclasses read their fields from one JSON object, and a JSONException from parse reaches the
 * caller.
 */
package com.zenlanor.fz.syframework.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bean that fills itself from one server JSON object.
 */
public abstract class BaseModel {

	public abstract void parse(JSONObject obj) throws JSONException;
}
