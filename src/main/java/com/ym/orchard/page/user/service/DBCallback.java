/*
 * Receives a status code and a result of type T when a database operation finishes.
 */
package com.ym.orchard.page.user.service;

public interface DBCallback<T> {
    void onResult(int code, T result);
}
