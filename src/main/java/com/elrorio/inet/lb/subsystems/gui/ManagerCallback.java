package com.elrorio.inet.lb.subsystems.gui;

public interface ManagerCallback {

    public void setMessage(String string);

    public void show();

    public void hide();

    public void refresh();

    public void cancel();

}
