/*
 * Orders drop zones by zone name, descending.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import com.elrorio.inet.mft.DropZoneDescriptor;

import java.util.Comparator;

class ZoneNameDescComparator implements Comparator<DropZoneDescriptor> {

    private ZoneNameDescComparator() {
    }

    /**
     * Swaps the operands of compareTo, so "uploads" sorts before "reports".
     */
    @Override
    public int compare(DropZoneDescriptor o1, DropZoneDescriptor o2) {
        return o2.getZoneName().compareTo(o1.getZoneName());
    }

    // The argument is ignored; delegates to the private constructor.
    ZoneNameDescComparator(SortingAccess access) {
        this();
    }
}
