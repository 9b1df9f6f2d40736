package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

public interface TriggerBase {
}
