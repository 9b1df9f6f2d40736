package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.util.List;

import javax.swing.AbstractListModel;

class PropertyListModel extends AbstractListModel {

    final PropertyPanel owner;
    final List properties;


    PropertyListModel(PropertyPanel owner, List properties) {
        this.owner = owner;
        this.properties = properties;
    }

    public int getSize() {
        return properties.size();
    }

    public Object getElementAt(int i) {
        return properties.get(i);
    }

}
