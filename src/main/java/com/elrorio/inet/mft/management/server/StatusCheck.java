package com.elrorio.inet.mft.management.server;

interface StatusCheck {
    boolean isAvailable();
}
