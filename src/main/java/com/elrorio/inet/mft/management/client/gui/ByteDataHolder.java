package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.gui.tools.LoadDataAction;

class ByteDataHolder implements LoadDataAction.DataHolder {
    final WebDavConfigPanel owner;

    ByteDataHolder(WebDavConfigPanel owner) {
        this.owner = owner;
    }

    public void setData(byte[] data) {
        WebDavConfigPanel.applyLogo(this.owner, data);
    }
}
