package com.elrorio.inet.lb.subsystems;

import com.elrorio.inet.loadbalancer.LogRecord;

public interface LogRecordCodec {
    public String format(LogRecord value);

    public LogRecord parse(String line) throws OperationException;
}
