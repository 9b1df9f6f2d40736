package com.elrorio.inet.mft.subsystems.gui;

public interface ErrorDisplay {


    void displayError(Throwable error);
}
