package com.elrorio.inet.mft.subsystems.triggers;

public interface EventTaskExecutionService {

    void submit(EventTask eventTask) throws OperationException;
    void shutdown();
    boolean cancelOperationFor(String op);
    boolean pauseOperationFor(String op);
    boolean resumeOperationFor(String op);

    class OperationException extends Exception {
        public OperationException() {}

        public OperationException(String message) {
            super(message);
        }

        public OperationException(String message, Throwable cause) {
            super(message, cause);
        }

        public OperationException(Throwable cause) {
            super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        }
    }
    class OperationNotFoundException extends OperationException {}

}
