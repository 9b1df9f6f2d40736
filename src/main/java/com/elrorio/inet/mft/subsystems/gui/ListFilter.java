package com.elrorio.inet.mft.subsystems.gui;

public interface ListFilter {

    public String[] filter(String[] items);
}
