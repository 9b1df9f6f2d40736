package com.elrorio.inet.lb.subsystems;

interface ValueProvider {

    String provideValue() throws SubsystemException;
}
