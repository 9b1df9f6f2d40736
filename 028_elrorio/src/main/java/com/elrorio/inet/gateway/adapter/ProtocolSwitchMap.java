package com.elrorio.inet.gateway.adapter;

class ProtocolSwitchMap {
    static final int[] protocolMap = new int[TransportProtocol.values().length];

    static {
        try {
            protocolMap[TransportProtocol.TCP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            protocolMap[TransportProtocol.UDP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
