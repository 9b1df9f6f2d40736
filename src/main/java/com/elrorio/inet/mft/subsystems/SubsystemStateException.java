package com.elrorio.inet.mft.subsystems;

public class SubsystemStateException extends SubsystemException {}
