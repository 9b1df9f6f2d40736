package com.elrorio.inet.mft.subsystems.gui;

public class NoOpListFilter implements ListFilter {

    public String[] filter(String[] items) {
        return items;
    }
}
