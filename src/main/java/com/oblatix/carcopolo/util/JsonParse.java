/*
 * True only when the key exists and its value isn't JSON null.
 */
package com.oblatix.carcopolo.util;

import org.json.JSONObject;

public class JsonParse {

    public static boolean checkJson(String feild, JSONObject myJson) {

       return myJson.has(feild) && !myJson.isNull(feild);
    }
}
