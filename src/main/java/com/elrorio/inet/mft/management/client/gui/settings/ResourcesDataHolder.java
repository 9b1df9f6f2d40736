package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.util.gui.tools.LoadDataAction;

@SuppressWarnings("WeakerAccess")
class ResourcesDataHolder implements LoadDataAction.DataHolder {

    final TaggedPropertiesPanel panel;

    ResourcesDataHolder(TaggedPropertiesPanel panel) {
        this.panel = panel;
    }


    @Override
    public void setData(byte[] data) {
        panel.setImageData(data);
    }
}
