package com.elrorio.inet.mft.management.client.gui.keymanager.client;

import com.elrorio.util.gui.containers.ComponentTree;

public interface KeyTreeItem extends ComponentTree.Item {
    public String getAlias();
}
