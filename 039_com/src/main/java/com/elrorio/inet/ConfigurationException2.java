package com.elrorio.inet;

import com.elrorio.util.service.ServiceException;

public class ConfigurationException2 extends ServiceException {

    private static boolean state = false;
    static {
        if (!getState()) {
            setState(true);
        }
    }

    public static ConfigurationException2 wrap(Throwable t) {
        return t instanceof ConfigurationException2 ? (ConfigurationException2) t : new ConfigurationException2(t);
    }

    public ConfigurationException2() {
        super();
    }

    public ConfigurationException2(String message) {
        super(message);
    }

    public ConfigurationException2(String message, Throwable throwable) {
        super(message, throwable);
    }

    public ConfigurationException2(Throwable throwable) {
        super((throwable.getMessage() != null) ? throwable.getMessage() : throwable.toString(), throwable);
    }

    public static void setState(boolean state) {
        ConfigurationException2.state = state;
    }

    public static boolean getState() {
        return state;
    }

    public static boolean isInactive() {
        return !getState();
    }
}
