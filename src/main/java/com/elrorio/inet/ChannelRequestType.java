package com.elrorio.inet;

public interface ChannelRequestType {

    public static final String NONE = "";
    public static final String X11_REQ = "x11-req";
    public static final String ENV = "env";
    public static final String SHELL = "shell";
    public static final String EXEC = "exec";
    public static final String SUBSYSTEM = "subsystem";
    public static final String WINDOW_CHANGE = "window-change";
    public static final String EMPTY = "";

    public static final String SIGNAL = "signal";

}
