package com.elrorio.inet;

public abstract class ProtocolSupport {

    private static String protocolTag;

    public static void setProtocolTag(String tag) {

        protocolTag = tag;
    }

    public static String getProtocolTag() {

        return protocolTag;
    }

    static {
        if (getProtocolTag() != null) {
            setProtocolTag("");
        }
    }
}
