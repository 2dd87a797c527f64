/*
 * Holds a request made of three strings (bid, key, value) and turns it into JSON with Gson, or
 * builds it back from JSON.
 */
package com.prisanex.changer.rpc.data;

import com.google.gson.Gson;

import java.io.Serializable;

public class RequestData implements Serializable {
    public String bid;
    public String key;
    public String value;

    public RequestData() {
    }

    public RequestData(String bid, String key, String value) {
        this.bid = bid;
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * A new Gson is made on each call; any field absent from the JSON stays null on the result.
     */
    public static RequestData newFromString(String msg) {
        return new Gson().fromJson(msg, RequestData.class);
    }
}
