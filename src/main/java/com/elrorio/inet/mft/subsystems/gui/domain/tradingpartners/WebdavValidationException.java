package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class WebdavValidationException extends Exception {

    private WebdavValidationException() {
    }

    // package constructor taking a synthetic access tag
    WebdavValidationException(WebdavAccessTag tag) {
        this();
    }
}
