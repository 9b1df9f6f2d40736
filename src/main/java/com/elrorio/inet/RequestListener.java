/*
 * Listener marker subtype that is notified of a request passed as a DefaultVisitable.
 */
package com.elrorio.inet;

public interface RequestListener extends ListenerMarker {

    void onRequest(DefaultVisitable request);
}
