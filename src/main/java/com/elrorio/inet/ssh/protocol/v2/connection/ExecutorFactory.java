package com.elrorio.inet.ssh.protocol.v2.connection;

public interface ExecutorFactory {

    ExecutorFactory NULL = new ExecutorFactory() {
        @Override
        public Executor executorFor(String commandLine) throws OperationException {
            throw new OperationException("");
        }
    };

    Executor executorFor(String name) throws ExecutorFactory.OperationException;

    class OperationException extends Exception {

        public OperationException() {
        }

        public OperationException(String message) {
            super(message);
        }

        public OperationException(String message, Throwable cause) {
            super(message, cause);
        }

        public OperationException(Throwable cause) {
            super(cause);
        }
    }
}
