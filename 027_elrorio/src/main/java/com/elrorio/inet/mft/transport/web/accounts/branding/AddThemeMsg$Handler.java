package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.util.event.EventHandler;

public interface AddThemeMsg$Handler extends EventHandler {

    public void handle(AddThemeMsg msg);
}
