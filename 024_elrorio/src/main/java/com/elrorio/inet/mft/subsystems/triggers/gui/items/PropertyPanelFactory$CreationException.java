package com.elrorio.inet.mft.subsystems.triggers.gui.items;

public class PropertyPanelFactory$CreationException
        extends Exception {
    public PropertyPanelFactory$CreationException() {
    }

    public PropertyPanelFactory$CreationException(String message) {
        super(message);
    }

    public PropertyPanelFactory$CreationException(String message, Throwable cause) {
        super(message, cause);
    }

    public PropertyPanelFactory$CreationException(Throwable cause) {
        super(cause);
    }
}
