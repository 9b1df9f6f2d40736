package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface EmailServiceConfigurationRequestHandler extends RequestHandler {

    void handleEmailConfiguration(EmailServiceConfigurationRequest request, EventContext context);
}
