package com.elrorio.inet.lb.subsystems.proxy;

import com.elrorio.util.gui.tools.UINotifier;

import javax.swing.JComponent;

public interface ProxyComponentView extends UINotifier.Listener, ProxyServiceItem {

    JComponent getComponent();

}
