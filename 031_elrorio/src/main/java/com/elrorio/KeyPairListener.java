package com.elrorio;

public interface KeyPairListener<C extends Connection> {

    /**
     * Called when operation is completed.
     *
     * @param f future instance
     * @param connection connection
     */
    void onComplete(Future<C> f, C connection);

    /**
     * Called in case operation fails.
     *
     * @param f future instance
     * @param exception exception details
     */
    void onError(Future<C> f, Throwable exception);

}
