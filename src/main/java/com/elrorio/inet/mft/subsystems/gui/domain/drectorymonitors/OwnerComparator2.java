package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

import java.util.Comparator;

class OwnerComparator2 implements Comparator<DirectoryMonitor> {

    private OwnerComparator2() {
    }

    @Override
    public int compare(DirectoryMonitor monitor1, DirectoryMonitor monitor2) {
        String owner1 = monitor1.getOwner() != null ? monitor1.getOwner() : "";
        String owner2 = monitor2.getOwner() != null ? monitor2.getOwner() : "";

        return owner2.compareTo(owner1);
    }
}
