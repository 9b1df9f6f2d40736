package com.elrorio.inet.mft.subsystems;

public interface SubsystemElement {
}
