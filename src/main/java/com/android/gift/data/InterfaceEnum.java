/*
 * Three result states, DEFAULT, success and failure; toString returns the constant's name, as the
 * default does.
 */
package com.android.gift.data;

import androidx.annotation.NonNull;

/**
 * <p>功能描述： 接口返回结果枚举类</p>
 */
public enum InterfaceEnum {
    /**
     * 默认值枚举
     */
    DEFAULT,
    /**
     * 返回成功枚举
     */
    RESULT_SUCCESS,
    /**
     * 返回失败枚举
     */
    RESULT_FAILURE;

    @NonNull
    @Override
    public String toString() {
        return super.toString();
    }
}
