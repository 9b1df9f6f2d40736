package com.elrorio.inet.mft.subsystems.gui;

public interface StringArrayFilter {

    String[] filter(String[] strings);
}
