package com.elrorio.inet.mft.subsystems.gui.domain.users.web;

import com.elrorio.inet.mft.subsystems.gui.domain.users.info.RedirectionType;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.util.Debug;

import java.awt.Component;

public class RedirectionPanelModel {

    private final WebRedirectionView view;

    public static RedirectionPanelModel create(Component c, WebRedirectionView view) {
        return new RedirectionPanelModel(view);
    }

    public RedirectionPanelModel(WebRedirectionView view) {
        Debug.checkNotNull(view);
        this.view = view;
    }

    public void loadRedirectionTypes() {
        view.clear();
        view.setRedirectionTypes(RedirectionType.values());
    }

    public void reset() {
        view.clear();
    }

    public LoginRedirection getLoginRedirection() {
        return view.getLoginRedirection();
    }

    public boolean isPublicKeyAuthEnabled() {
        return view.isPublicKeyAuthEnabled();
    }

    public boolean isOpenPgpEnabled() {
        return view.isOpenPgpEnabled();
    }

    public boolean isQuotasEnabled() {
        return view.isQuotasEnabled();
    }

    public boolean isContactsEnabled() {
        return view.isContactsEnabled();
    }

    public boolean isAdHocEnabled() {
        return view.isAdHocEnabled();
    }

    public boolean isDropZonesEnabled() {
        return view.isDropZonesEnabled();
    }

    public boolean isAftpPreferred() {
        return view.isAftpPreferred();
    }
}
