package com.elrorio.inet.lb.subsystems.proxy.http;

public interface HandlerMarker {
}
