/*
 * Reports either a value or an error to the caller that started an operation.
 */
package com.cytedex.framework.util;

public interface Callback<T> {
    void onResult(T value, Throwable error);
}
