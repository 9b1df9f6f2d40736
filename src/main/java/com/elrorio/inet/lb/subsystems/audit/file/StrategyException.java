package com.elrorio.inet.lb.subsystems.audit.file;

class StrategyException extends Exception {

    private StrategyException() {
    }

    StrategyException(ServiceContext context) {
        this();
    }
}
