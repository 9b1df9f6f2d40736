/*
 * Declares the handler that ManagementServiceDescriptorRequest.accept calls; it can attach the
 * descriptor through the request's setDescriptor.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface ManagementServiceDescriptorRequestHandler extends RequestHandler {

    boolean handle(ManagementServiceDescriptorRequest request, EventContext context) throws Exception;
}
