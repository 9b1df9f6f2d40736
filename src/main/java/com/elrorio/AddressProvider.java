package com.elrorio;

/**
 * Provides connection details.
 *
 * @param <C> Type of the underlying channel
 */
public interface AddressProvider<C extends Channel2> extends Handler2<CompletionListener<C>> {

    /** @return address to connect to */
    TransportAddress getAddress();
}
