package com.elrorio.inet.lb.subsystems.gui;

class SetupException extends Exception {

     private SetupException() {
     }

     SetupException(ReservedMarker marker) {
          this();
     }
}
