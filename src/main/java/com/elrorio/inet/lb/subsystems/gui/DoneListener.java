package com.elrorio.inet.lb.subsystems.gui;

public interface DoneListener {

    public void notifyDone();

}
