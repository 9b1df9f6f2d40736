package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

class BlankNameException extends Exception {
}
