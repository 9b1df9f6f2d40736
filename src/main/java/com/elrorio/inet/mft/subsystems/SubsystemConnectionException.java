package com.elrorio.inet.mft.subsystems;

public class SubsystemConnectionException extends SubsystemException {}
