package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class ReverseProxyStub {

}
