package com.elrorio.inet.mftserver.operation;

public class ContextException extends OperationException2 {

    final SelfRegistrationService service;


    public ContextException(SelfRegistrationService service, String msg) {
        super(msg);
        this.service = service;
    }


}
