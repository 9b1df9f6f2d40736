package com.elrorio.inet.mft.subsystems.gui;

public interface PageChangeListener<V extends ServiceView> {

    public void onApplyChanges(V view);

    public void onDiscardChanges(V view);
}
