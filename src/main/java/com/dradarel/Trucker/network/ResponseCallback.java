package com.dradarel.Trucker.network;

/**
 * Answer of one backend call: a is the success flag, b the data (null on failure).
 */
public interface ResponseCallback<A, B> {
    void callback(A a, B b);
}
