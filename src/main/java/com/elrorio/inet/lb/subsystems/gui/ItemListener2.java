package com.elrorio.inet.lb.subsystems.gui;

public interface ItemListener2 {
    void onCreate(LoginDialog dialog);

    void onDelete(LoginDialog dialog);

}
