package com.elrorio.inet.mft.monitor;

class NullDirectoryQuota extends DirectoryQuota {

    private NullDirectoryQuota() {
    }

    @Override
    public boolean isExceeded() {
        return false;
    }

    NullDirectoryQuota(SyntheticMarker marker) {
        this();
    }
}
