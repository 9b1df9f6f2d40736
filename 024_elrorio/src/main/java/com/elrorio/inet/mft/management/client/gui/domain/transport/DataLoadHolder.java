package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.util.gui.tools.LoadDataAction;

class DataLoadHolder implements LoadDataAction.DataHolder {

    final WebDavConfigPanel owner;

    DataLoadHolder(WebDavConfigPanel owner) {
        this.owner = owner;
    }

    public void setData(byte[] data) {
        owner.loadData(data);
    }
}
