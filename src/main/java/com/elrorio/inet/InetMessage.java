package com.elrorio.inet;

public abstract class InetMessage {
    private static String label;

    static {
        if (getLabel() != null)
            setLabel("");
    }

    public static void setLabel(String label) {
        InetMessage.label = label;
    }

    public static String getLabel() {
        return label;
    }

}
