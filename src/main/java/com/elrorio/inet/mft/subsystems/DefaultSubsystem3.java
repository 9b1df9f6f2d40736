package com.elrorio.inet.mft.subsystems;

public class DefaultSubsystem3 extends SubsystemException11 {

    public DefaultSubsystem3() {
    }
}
