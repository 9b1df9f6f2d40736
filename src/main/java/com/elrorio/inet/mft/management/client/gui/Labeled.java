package com.elrorio.inet.mft.management.client.gui;

public interface Labeled {
    public String getLabel();
}
