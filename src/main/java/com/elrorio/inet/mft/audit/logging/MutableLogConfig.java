package com.elrorio.inet.mft.audit.logging;

import com.elrorio.inet.mft.RecordCodec;

public interface MutableLogConfig {

    void setParser(RecordCodec parser);

    void setRotationPolicy(RotationPolicy policy);

    void setEnabled(boolean enabled);
}
