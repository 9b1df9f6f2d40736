package com.elrorio.inet.lb.subsystems.proxy.http;

class EmptyHttpsHelper {
}
