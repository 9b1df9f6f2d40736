package com.elrorio.inet.gateway.port.web;

class ConstructorTag {
}
