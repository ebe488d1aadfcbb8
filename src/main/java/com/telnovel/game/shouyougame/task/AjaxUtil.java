package com.telnovel.game.shouyougame.task;

import android.content.Context;

import com.zenlanor.fz.syframework.net.Ajax;

/**
 * Builds the Ajax requests of the game server by kind: a GET of text, JSON or an image, a POST of
 * a form or of a JSON object.
 */
public class AjaxUtil {

    public static Ajax getImage(Context context, String url) {
        return new Ajax(context, url, Ajax.GET, Ajax.TYPE_IMAGE);
    }

    public static Ajax getJSON(Context context, String url) {
        return new Ajax(context, url, Ajax.GET, Ajax.TYPE_JSON);
    }

    public static Ajax get(Context context, String url) {
        return new Ajax(context, url, Ajax.GET, Ajax.TYPE_TEXT);
    }

    public static Ajax post(Context context, String url) {
        return new Ajax(context, url, Ajax.POST, Ajax.TYPE_TEXT);
    }

    public static Ajax postJSON(Context context, String url) {
        return new Ajax(context, url, Ajax.POST, Ajax.TYPE_JSON);
    }
}
