/*
 * Holds one value through a SoftReference, so the collector may reclaim it under memory pressure,
 * and lets the lifecycle monitor drop it early with clearValue.
 */
package com.belrovio.http;

import java.lang.ref.SoftReference;

/**
 * 方便在Activity中,延时操作监听当前Activity的生命周期以及持有一些值的引用
 *
 * 在Activity销毁的时候,清除当前持有的引用,避免滞留在jvm中的内存不能被释放
 */

public class SoftReferenceValueHolder {
    SoftReference<Object> valueHolder = null;

    public SoftReferenceValueHolder(Object value){
        valueHolder = new SoftReference<Object>(value);
    }

    public static boolean isNull(SoftReferenceValueHolder softRefValue){
        // True when the holder is null, has been cleared, or its value was collected.
        return softRefValue == null || softRefValue.valueHolder == null || softRefValue.valueHolder.get() == null;
    }

    //获取持有的值
    public <T> T getValue(){
        if(isNull(this)){
            return null;
        }

        // Unchecked cast: a wrong T fails with ClassCastException where the caller assigns the
        // result.
        return (T)valueHolder.get();
    }

    //回收value内存
    public static void clearValue(SoftReferenceValueHolder softRefValue){
        softRefValue.valueHolder.clear();
        softRefValue.valueHolder = null;
    }
}
