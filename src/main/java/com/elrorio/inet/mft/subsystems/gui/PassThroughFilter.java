package com.elrorio.inet.mft.subsystems.gui;

public class PassThroughFilter implements StringArrayTransform {

    public String[] transform(String[] strings) {

        return strings;
    }
}
