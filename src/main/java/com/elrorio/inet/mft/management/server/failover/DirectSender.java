/*
 * Runs each request on the caller's thread and rethrows any error it recorded as a SendException.
 */
package com.elrorio.inet.mft.management.server.failover;

import com.elrorio.inet.mft.management.requests.ManagerRequest;

class DirectSender implements RequestSender {

    public DirectSender() {

    }

    public void destroy() {

    }

    public void send(ManagerRequest request) throws SendException {
        request.run();
        if (request.getError() != null) {
            throw new SendException(request.getError());
        }
    }
}
