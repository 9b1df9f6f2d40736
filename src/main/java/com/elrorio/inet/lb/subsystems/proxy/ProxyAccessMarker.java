package com.elrorio.inet.lb.subsystems.proxy;

class ProxyAccessMarker {}
