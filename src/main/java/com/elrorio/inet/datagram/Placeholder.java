package com.elrorio.inet.datagram;

class Placeholder {
}
