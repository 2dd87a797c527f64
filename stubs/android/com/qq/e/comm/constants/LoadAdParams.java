// Stand-in for the GDT ad SDK's LoadAdParams; the placeholder ads need no extra data, so none is kept.
package com.qq.e.comm.constants;

import java.util.Map;

public class LoadAdParams {
    public void setDevExtra(Map<String, String> devExtra) {
    }
}
