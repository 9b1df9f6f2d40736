package com.elrorio.inet.mft.subsystems.gui;

public interface ItemChangeListener {

    void onItemAdded(ReverseProxyTestTask task);

    void onItemRemoved(ReverseProxyTestTask task);

}
