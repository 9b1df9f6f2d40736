package com.elrorio;

/**
 * No listener implementation (null object).
 *
 * @param <M> message type
 *
 */
public class NullListener<M> implements OperationListener<M> {

    /**
     * Overrides Listener.
     *
     * @param caller the publisher
     * @param item     message
     */
    @Override
    public void onItem(Publisher<M> caller, M item) {
    }

    /**
     * Overrides Listener.
     *
     * @param caller the publisher
     */
    @Override
    public void onComplete(Publisher<M> caller) {
    }

    /**
     * Overrides Listener.
     *
     * @param caller the publisher
     * @param error the error
     */
    @Override
    public void onError(Publisher<M> caller, Throwable error) {
    }

    /**
     * Overrides Listener.
     *
     * @param caller the publisher
     */
    @Override
    public void onCancel(Publisher<M> caller) {
    }

    @Override
    public void onStart(Publisher<M> caller) {
    }
}
