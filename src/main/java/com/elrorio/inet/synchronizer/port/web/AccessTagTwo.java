package com.elrorio.inet.synchronizer.port.web;

class AccessTagTwo {
}
