package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.tools.UINotifier;

public interface TreeItemListener extends ConnectionLifecycle, UINotifier.Listener {
    ComponentTree.Item getTreeItem();
}
