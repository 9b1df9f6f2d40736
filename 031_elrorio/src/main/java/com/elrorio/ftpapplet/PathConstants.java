package com.elrorio.ftpapplet;

public class PathConstants {
    public static final String SEPARATOR = "/";

    private PathConstants() {
    }
}
