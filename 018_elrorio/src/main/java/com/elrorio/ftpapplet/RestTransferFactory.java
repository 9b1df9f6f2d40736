package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.RestFileTransfer;
import com.elrorio.filetransfer.aq;
import com.elrorio.ftpapplet.config.SiteProfile;

import java.awt.Container;

public class RestTransferFactory implements TransferFactory {
    @Override
    public aq create(SiteProfile profile) throws AppletException {
        try {
            RestFileTransfer restFileTransfer = new RestFileTransfer(profile.getHost(), profile.getPort(), profile.getProxyHost(), profile.getUsername(), profile.getPassword());
            restFileTransfer.setAuthToken(profile.getPassphrase());
            configureTransfer(restFileTransfer, profile);
            return restFileTransfer;
        } catch (Exception e) {
            throw new AppletException(e);
        }
    }

    private void configureTransfer(RestFileTransfer restFileTransfer, SiteProfile profile2) throws Exception {
        String[] props = null;
        restFileTransfer.a((long) AppletGlobals.settings.getTimeout());
        props = AppletGlobals.getStrings();
        Container container = AppletGlobals.settings.getHostContainer();
        try {
            if (container == null || !(container instanceof BrowserHandler)) {
                restFileTransfer.c(profile2.isReconnect());
                restFileTransfer.d(profile2.isVerbose());
            }
            // Applet settings apply inside an applet panel, and also replace the profile values when no strings are available
            if (props == null || (container != null && container instanceof BrowserHandler)) {
                restFileTransfer.c(AppletGlobals.settings.isReconnect());
                restFileTransfer.d(AppletGlobals.settings.isVerbose());
            }
            if (profile2.isEnabled()) {
                restFileTransfer.a(profile2.getDescription(), profile2.getTimeout());
                restFileTransfer.a(profile2.getProxyUser(), profile2.getProxyPassword());
                restFileTransfer.a(profile2.getProxyType());
            }
            if (AppletGlobals.settings.getEncoding() != null) {
                restFileTransfer.e(AppletGlobals.settings.getEncoding());
            }
        } catch (Exception e) {
            throw e;
        }
    }
}
