/*
 * Holds identifier strings as interface constants, which Java makes implicitly public, static and
 * final.
 */
package com.prisanex.changer;

public interface ConstData {
    String CP_ID = "YOUR_CP_ID";
    String APP_ID = "YOUR_APP_ID";
    String SPLASH_ID = "YOUR_SPLASH_ID";
    String NATIVE_ID = "YOUR_NATIVE_ID";
    String BANNER_ID = "YOUR_BANNER_ID";
    String FULL_ID = "YOUR_FULL_ID";
    String REWARD_ID = "YOUR_REWARD_ID";
    String INTERACTION_ID = "YOUR_INTERACTION_ID";
}
