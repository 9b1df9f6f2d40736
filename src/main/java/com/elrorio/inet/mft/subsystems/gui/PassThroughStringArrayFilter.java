package com.elrorio.inet.mft.subsystems.gui;

/**
 * Pass through filter that does not filter
 */
public class PassThroughStringArrayFilter implements StringArrayFilter {
    public String[] filter(String[] list) {
        return list;
    }
}
