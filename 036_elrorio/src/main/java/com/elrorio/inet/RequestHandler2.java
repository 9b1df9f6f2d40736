/*
 * Declares one callback that receives a request context and an event bus.
 */
package com.elrorio.inet;

public interface RequestHandler2 extends com.elrorio.util.AltCallback {

    public void handle(RequestContext2 context, com.elrorio.util.EventBus bus) throws com.elrorio.util.EventException;
}
