package com.elrorio.inet.lb.subsystems.gui;

class MarkerException extends Exception {

    private MarkerException() {
    }

    MarkerException(MarkerThree markerThree) {
        this();
    }
}
