/*
 * Holds a reply made of a code, a message and a data string, and turns it into JSON with Gson or
 * builds it back from JSON.
 */
package com.prisanex.changer.rpc.data;

import com.google.gson.Gson;

import java.io.Serializable;

public class ResponseData implements Serializable {
    public String code;
    public String msg;
    public String data;

    public ResponseData() {
    }

    public ResponseData(String code, String msg, String data) {
        this.code = code;
        this.data = data;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * A new Gson is made on each call; any field absent from the JSON is left null.
     */
    public static ResponseData newFromString(String msg) {
        return new Gson().fromJson(msg, ResponseData.class);
    }
}
