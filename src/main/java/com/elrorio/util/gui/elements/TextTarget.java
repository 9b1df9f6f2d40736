package com.elrorio.util.gui.elements;

public interface TextTarget {

    public void insert(String text);
}
