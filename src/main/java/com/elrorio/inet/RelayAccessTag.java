package com.elrorio.inet;

class RelayAccessTag {

    RelayAccessTag() {
    }

}
