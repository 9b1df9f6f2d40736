package com.elrorio.inet.mft.subsystems;

public class SubsystemFailure extends SubsystemException3 {
}
