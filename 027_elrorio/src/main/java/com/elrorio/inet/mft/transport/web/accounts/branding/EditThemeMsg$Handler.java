package com.elrorio.inet.mft.transport.web.accounts.branding;

public interface EditThemeMsg$Handler {

    public void handle(EditThemeMsg msg);
}
