package com.elrorio.inet.lb.subsystems.gui;

public interface ChangeListener2 {

    public void notifyChange();

}
