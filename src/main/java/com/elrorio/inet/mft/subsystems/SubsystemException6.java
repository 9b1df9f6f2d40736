package com.elrorio.inet.mft.subsystems;

class SubsystemException6 extends Exception {

    private SubsystemException6() {}
}
