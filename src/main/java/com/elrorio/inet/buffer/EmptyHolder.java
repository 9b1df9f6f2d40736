package com.elrorio.inet.buffer;

class EmptyHolder {
}
