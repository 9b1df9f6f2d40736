package com.elrorio.inet;

/**
 * A <code>ClientEventListener</code> that also receives server information.
 */
public interface ExtendedVisitor extends ClientEventListener {

    /**
     * Called when server information is received.
     *
     * @param event the event
     */
    void visit(ServerInfo event);
}
