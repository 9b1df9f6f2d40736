package com.elrorio.inet.mft.subsystems.statistics;

public class StatisticsException extends Exception {

    private static final long serialVersionUID = -4969451621064136095L;

    public StatisticsException(String message) {
        super(message);
    }

    public StatisticsException(Throwable cause) {
        super(cause);
    }

    public StatisticsException(String message, Throwable cause) {
        super(message, cause);
    }
}
