package com.elrorio.inet.lb.subsystems.proxy.ftp;

class FtpsProxyStub {
}
