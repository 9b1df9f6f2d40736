package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

class ConfigurationException extends Exception {
}
