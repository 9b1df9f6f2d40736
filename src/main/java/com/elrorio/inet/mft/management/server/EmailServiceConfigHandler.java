package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface EmailServiceConfigHandler extends EventHandler {

    void onEmailServiceConfig(EmailServiceConfigEvent event);

}
