package com.elrorio.ftpapplet;

/**
* Path constants used across FtpApplet.
*/
public class PathConstants {
    private PathConstants(){}

    public final static String SEPARATOR = "/";
    
}
