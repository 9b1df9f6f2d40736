package com.elrorio.inet.mft.subsystems;

class EmptyHolder {

    EmptyHolder() {
    }
}
