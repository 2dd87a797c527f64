/*
 * Holds the keep-alive loop delay: 100 milliseconds between messages.
 */
package com.prisanex.changer.service.keepAlive;

public class KEEP_ALIVE_CONSTS {
    public static final int MSG_LOOP_TIME = 100;
}
