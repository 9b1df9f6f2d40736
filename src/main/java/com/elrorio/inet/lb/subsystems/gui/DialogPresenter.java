package com.elrorio.inet.lb.subsystems.gui;

public interface DialogPresenter {

    void showView();
}
