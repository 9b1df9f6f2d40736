package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.util.event.EventHandler;

public interface ManageBrandingMsg$Handler extends EventHandler
{
    void handle(ManageBrandingMsg msg);
}
