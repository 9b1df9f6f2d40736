package com.elrorio.inet.mft.subsystems.audit;

public interface Formattable {

    String getFormat();

    default String format(Object... args) {
        return String.format(getFormat(), args);
    }

}
