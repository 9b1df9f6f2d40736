package com.elrorio.inet;

class ProgressListenerAccessTag {

    ProgressListenerAccessTag() {
    }

}
