package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.gui.tools.LoadDataAction;

class DataLoadCallback implements LoadDataAction.DataHolder {

    final DataLoadPanel owner;


    DataLoadCallback(DataLoadPanel dataLoadPanel) {
        owner = dataLoadPanel;
    }

    public void setData(byte[] data) {
        DataLoadPanel.setData(owner, data);
    }
}
