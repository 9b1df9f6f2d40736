package com.elrorio.inet.mft.management.client.gui.config;

import com.elrorio.util.gui.tools.LoadDataAction;

class ImageDataReceiver implements LoadDataAction.DataHolder {

    final TaggedPropertiesPanel panel;

    ImageDataReceiver(TaggedPropertiesPanel panel) {
        this.panel = panel;
    }

    public void setData(byte[] data) {
        TaggedPropertiesPanel.applyImage(panel, data);
    }
}
