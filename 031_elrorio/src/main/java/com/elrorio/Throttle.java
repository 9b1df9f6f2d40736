/*
 * Receives start and end notices for a Transfer together with a limit; DEFAULT is a NoOpListener2.
 */
package com.elrorio;

public interface Throttle {

    Throttle DEFAULT = new NoOpListener2();

    void notifyStart(Transfer owner, long limit);

    void notifyEnd(Transfer owner, long limit);

}
