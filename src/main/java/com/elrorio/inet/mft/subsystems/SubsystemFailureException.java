package com.elrorio.inet.mft.subsystems;

public class SubsystemFailureException extends SubsystemException3 {
}
