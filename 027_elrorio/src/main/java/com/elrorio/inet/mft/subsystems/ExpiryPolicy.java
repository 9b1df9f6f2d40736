package com.elrorio.inet.mft.subsystems;

class ExpiryPolicy {
    private final long timeoutMillis;

    private ExpiryPolicy(Long timeout) {
        timeoutMillis = timeout != null ? timeout : 0;
    }

    public boolean isExpired(long timestamp) {
        return timestamp < System.currentTimeMillis() - timeoutMillis;
    }
}
