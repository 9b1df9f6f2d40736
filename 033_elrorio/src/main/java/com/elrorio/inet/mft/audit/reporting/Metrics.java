package com.elrorio.inet.mft.audit.reporting;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.Copyable;
import com.elrorio.util.Value;
import com.elrorio.util.ValueContainer;

public interface Metrics<V extends Value> extends ValueContainer<V>, Copyable<Metrics> {
    void update(Report report, LogRecord logRecord);

    void reset();
}
