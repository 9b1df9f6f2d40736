package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class RawConfiguration {

    private long connectionTimeout;
    private int bufferSizeBytes;

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getBufferSizeBytes() {
        return bufferSizeBytes;
    }

    public void setBufferSizeBytes(int bufferSizeBytes) {
        this.bufferSizeBytes = bufferSizeBytes;
    }

    public RawServiceConfiguration asRawServiceConfiguration() {
        return new RawServiceConfiguration(connectionTimeout, null, bufferSizeBytes, null, 0);
    }
}
