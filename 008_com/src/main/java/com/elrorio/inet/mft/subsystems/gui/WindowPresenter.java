package com.elrorio.inet.mft.subsystems.gui;

public interface WindowPresenter {

    public void attach(MainWindow window);
}
