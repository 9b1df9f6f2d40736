package com.elrorio.inet;

public abstract class AbstractSessionHandler extends RegistryCounter {

    protected AbstractSessionHandler(ConnectionOwner session) {
        super(session);
    }

    public ConnectionOwner getSession() {
        return (ConnectionOwner) getOwner();
    }

    public void execute() {
        runTask();    
    }
}
