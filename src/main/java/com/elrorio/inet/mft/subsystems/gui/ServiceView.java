package com.elrorio.inet.mft.subsystems.gui;

public interface ServiceView<L extends PageChangeListener> {

    public abstract void show(L l);

    public abstract void displayError(Throwable throwable);
}
