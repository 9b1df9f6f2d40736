package com.elrorio.inet.mftserver.operation;

public class OwnedActionException extends WrappedActionException {
    final ActionOwner owner;


    public OwnedActionException(ActionOwner owner, String message) {
        super(message);

        this.owner = owner;
    }
}
