package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.inet.mft.DropZone;

class ResolvedDropZone {

    private final DropZone zone;
    private final String domainName;
    private final String accountName;
    private final String path;

    final DropZoneFilter filter;

    ResolvedDropZone(DropZoneFilter filter, DropZone zone, String domainName, String accountName, String path) {
        this.filter = filter;
        this.zone = zone;
        this.domainName = domainName;
        this.accountName = accountName;
        this.path = path;
    }

    DropZone getZone() {
        return zone;
    }

    String getDomainName() {
        return domainName;
    }

    String getAccountName() {
        return accountName;
    }

    String getPath() {
        return path;
    }
}
