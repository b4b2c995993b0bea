package com.dradarel.Trucker.network;

/**
 * Answer of one backend call: the success flag and the data (null on failure).
 */
public interface ResponseCallback<A, B> {
    /**
     * Invoked once per call. Through TruckerAPI it runs on the main thread.
     */
    void callback(A success, B data);
}
