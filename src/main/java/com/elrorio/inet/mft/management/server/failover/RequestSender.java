/*
 * Contract for delivering manager requests, either at once or deferred; SendException carries a
 * failure, and destroy releases a sender's resources.
 */
package com.elrorio.inet.mft.management.server.failover;

import com.elrorio.inet.mft.management.requests.ManagerRequest;
import com.elrorio.util.Destroyable;

public interface RequestSender extends Destroyable {

    /**
     * A failure found during the call surfaces as SendException.
     */
    void send(ManagerRequest request) throws SendException;

    @SuppressWarnings("Duplicates")
    class SendException extends Exception {

        public SendException() {
        }

        public SendException(String message) {
            super(message);
        }

        public SendException(Throwable cause) {
            super(cause);
        }

        public SendException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
