/*
 * Callback that takes endpoint messages through onMessage and failures through onError.
 */
package com.elrorio.inet;

public interface MessageListener3 {

    void onMessage(AbstractEndpoint message);

    void onError(Throwable e);
}
