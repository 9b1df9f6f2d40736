package com.elrorio.inet.mft.management.client.gui.keymanager.pgp;

import com.elrorio.util.gui.containers.ComponentTree;

public interface PgpKeyNode extends ComponentTree.Item {

    String getKeyLabel();

}
