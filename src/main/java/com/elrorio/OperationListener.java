package com.elrorio;

/**
 * Interface to observe the operation result.
 *
 */
public interface OperationListener<M> {

    void onItem(Publisher<M> publisher, M message);

    void onComplete(Publisher<M> publisher);

    void onError(Publisher<M> publisher, Throwable exception);

    void onCancel(Publisher<M> publisher);

    void onStart(Publisher<M> publisher);
}
