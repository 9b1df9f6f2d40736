package com.elrorio.inet.mft.transport.web.accounts.branding;

public interface DeleteThemeMsg$Handler {

    public void handle(DeleteThemeMsg msg);

}
