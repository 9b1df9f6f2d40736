package com.elrorio.inet;

/**
 * Describes object that accepts {@link AbstractConnection}s
 */
public interface MessageSink {

    /**
     * Accepts {@link AbstractConnection}
     *
     * @param connection Connection to be accepted
     */
    void accept(AbstractConnection connection) ;
}
