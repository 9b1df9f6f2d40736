package com.elrorio.inet.lb.subsystems.proxy.http;

class HostConfigException extends Exception {
    HostConfigException() {
    }
}
