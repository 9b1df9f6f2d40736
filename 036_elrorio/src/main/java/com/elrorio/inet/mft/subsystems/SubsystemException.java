package com.elrorio.inet.mft.subsystems;

@SuppressWarnings({"serial"})
public class SubsystemException extends Exception {
}
