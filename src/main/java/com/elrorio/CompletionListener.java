/*
 * Callback with one method receiving the channel on success and one receiving the cause on
 * failure.
 */
package com.elrorio;

public interface CompletionListener<C extends Channel2> {

    void onSuccess(AddressProvider<C> addressProvider, C channel);

    void onFailure(AddressProvider<C> addressProvider, Throwable cause);
}
