package com.elrorio.inet.mft.subsystems.gui.domain.users;

class AccountSaveException extends Exception {
}
