/*
 * Abstract Endpoint base that forwards the remote port and type, and adds one class-wide mutable
 * flag.
 */
package com.elrorio.inet;

public abstract class AbstractHandlerEvent<H extends EventMarker> extends Endpoint<H> {

    public static boolean enabled;

    public AbstractHandlerEvent(int remotePort, int type) {
        super(remotePort, type);
    }
}
