package com.elrorio.inet.lb.subsystems.gui;

public interface ExitPresenter {

    void exit();

}
