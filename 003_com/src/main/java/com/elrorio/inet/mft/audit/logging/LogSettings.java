package com.elrorio.inet.mft.audit.logging;

import com.elrorio.inet.mft.LogFormat;

public interface LogSettings {
    void setRecordSource(LogFormat logFormat);

    void setRotation(LogRotation file);

    void setEnabled(boolean b);
}
