package com.elrorio.inet.mftserver.operation.log.management;

public interface ManagementLogFormat {
    String getFormat();

    default String format(Object...args) {
        return String.format(getFormat(), args);
    }

}
