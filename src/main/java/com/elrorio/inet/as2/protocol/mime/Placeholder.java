package com.elrorio.inet.as2.protocol.mime;

class Placeholder {
}
