package com.elrorio.inet.mft.subsystems;

public class SubsystemDetailException extends SubsystemRootException {}
