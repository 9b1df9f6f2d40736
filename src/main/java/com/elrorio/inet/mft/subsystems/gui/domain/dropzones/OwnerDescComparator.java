/*
 * Orders drop zones by owner, descending, treating a missing owner as an empty string.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import com.elrorio.inet.mft.DropZoneDescriptor;

import java.util.Comparator;

class OwnerDescComparator implements Comparator<DropZoneDescriptor> {

    private OwnerDescComparator() {
    }

    /**
     * With null turned into "" and the operands swapped, zones with no owner sort after every zone
     * that has a non-empty owner.
     */
    @Override
    public int compare(DropZoneDescriptor o1, DropZoneDescriptor o2) {
        String s1 = o1.getOwner() != null ? o1.getOwner() : "";
        String s2 = o2.getOwner() != null ? o2.getOwner() : "";

        return s2.compareTo(s1);
    }

    // The argument is ignored; delegates to the private constructor.
    OwnerDescComparator(SortingAccess access) {
        this();
    }
}
