package com.elrorio.inet.mft.subsystems.gui.domain.services.oftp;

class OftpStub {
}
