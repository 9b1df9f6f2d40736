package com.elrorio.inet.mft.subsystems;

public class DefaultSubsystem extends SubsystemException4 {
}
