/*
 * Reads an album's picture answer into Photo objects in answer order, skipping entries that yield
 * none.
 */
package com.telnovel.game.parse;

import com.telnovel.game.bean.Photo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图册的图片: {"result":[{"url":..,"desc":..,"width":..,"height":..}, ...]}
 */
public class PhotoListParser {

	/** The album's pictures; empty, never null, when it holds none or is not JSON. */
	public static ArrayList<Photo> parseToPhotoList(String json) {
		ArrayList<Photo> photos = new ArrayList<Photo>();
		try {
			JSONArray array = new JSONObject(json).optJSONArray("result");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					Photo photo = Photo.createFromJSON(array.optJSONObject(i));
					if (photo != null) {
						photos.add(photo);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return photos;
	}
}
