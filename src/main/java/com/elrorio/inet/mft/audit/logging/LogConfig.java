package com.elrorio.inet.mft.audit.logging;

import com.elrorio.inet.mft.RecordCodec;

public interface LogConfig {

    RecordCodec getParser();

    RotationPolicy getRotationPolicy();

    boolean isEnabled();
}
