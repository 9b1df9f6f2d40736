package com.elrorio.inet.gateway.operation.proxy;

class ConstructorMarker {

}
