package com.elrorio.inet.mft.subsystems;

public class SubsystemConfigurationException extends SubsystemException {}
