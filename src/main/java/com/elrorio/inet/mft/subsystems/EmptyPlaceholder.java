package com.elrorio.inet.mft.subsystems;

class EmptyPlaceholder {
    EmptyPlaceholder() {
    }
}
