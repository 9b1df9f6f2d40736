package com.elrorio.inet.mftserver.operation;

public class OperationFailedException extends OperationException2 {

	private static final long serialVersionUID = -5441661707149949089L;

    public OperationFailedException(String message) {
        super(message);
    }

    public OperationFailedException(Throwable error) {
        super(error);
    }
	 
}
