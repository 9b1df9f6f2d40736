package com.elrorio.inet.scp;

public interface OperationPermissionProvider {

    void assertTransferAllowed(ScpFile file) throws OperationDeniedException;

    void assertFurtherTransferAllowed(long totalTransferred) throws OperationDeniedException;

    void fileTransferred();

    class OperationDeniedException extends Exception {

        public OperationDeniedException() {
            super();
        }

        public OperationDeniedException(String message) {
            super(message);
        }

        public OperationDeniedException(String message, Throwable cause) {
            super(message, cause);
        }

        public OperationDeniedException(Throwable cause) {
            super(cause);
        }

    }

    class NullProvider implements OperationPermissionProvider {
        
        public void assertTransferAllowed(ScpFile file) throws OperationDeniedException {}

        public void assertFurtherTransferAllowed(long totalTransferred) throws OperationDeniedException {}

        public void fileTransferred() {}

    }

}
