package com.elrorio.inet.mft.subsystems;

public class SubsystemOperationException extends SubsystemException {}
