/*
 * Orders drop zones by zone name, ascending.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import com.elrorio.inet.mft.DropZoneDescriptor;

import java.util.Comparator;

class ZoneNameComparator implements Comparator<DropZoneDescriptor> {

    private ZoneNameComparator() {
    }

    /**
     * Uses the natural compareTo order of the zone names, so "reports" sorts before "uploads".
     */
    @Override
    public int compare(DropZoneDescriptor o1, DropZoneDescriptor o2) {
        return o1.getZoneName().compareTo(o2.getZoneName());
    }

    // The argument is ignored; delegates to the private constructor.
    ZoneNameComparator(SortingAccess access) {
        this();
    }
}
