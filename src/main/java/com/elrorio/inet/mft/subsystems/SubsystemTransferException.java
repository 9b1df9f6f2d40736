package com.elrorio.inet.mft.subsystems;

public class SubsystemTransferException extends SubsystemException {}
