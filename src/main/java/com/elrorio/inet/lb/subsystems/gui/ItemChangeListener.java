package com.elrorio.inet.lb.subsystems.gui;

public interface ItemChangeListener {

    public void itemAdded(TabbedOptionsDialog dialog);

    public void itemRemoved(TabbedOptionsDialog dialog);

}
