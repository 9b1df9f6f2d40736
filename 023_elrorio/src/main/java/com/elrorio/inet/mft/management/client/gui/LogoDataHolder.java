package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.gui.tools.LoadDataAction;

class LogoDataHolder implements LoadDataAction.DataHolder {

    final HttpConfigurationPanel2 owner;

    LogoDataHolder(HttpConfigurationPanel2 panel) {
        owner = panel;
    }

    public void setData(byte[] data) {
        HttpConfigurationPanel2.setLogoOf(owner, data);
    }
}
