package com.elrorio.inet.mft.audit.reporting;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.util.Prototype;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.ValueSource;
import com.elrorio.util.Value;

@ComponentAnnotation
public interface Metrics<V extends Value> extends ValueSource<V>, Prototype<Metrics> {

    void update(Report report, LogRecord entry);

    void reset();

}
