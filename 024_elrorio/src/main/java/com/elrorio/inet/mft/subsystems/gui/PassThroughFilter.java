package com.elrorio.inet.mft.subsystems.gui;

public class PassThroughFilter implements StringArrayMapper{
    public String[] transform( String[] input) {
        return input;
    }
}
