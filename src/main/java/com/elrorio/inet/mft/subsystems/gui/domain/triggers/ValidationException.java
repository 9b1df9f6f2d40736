package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

class ValidationException extends Exception {
}
