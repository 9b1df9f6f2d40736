package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class InvalidPartnerException extends Exception {
}
