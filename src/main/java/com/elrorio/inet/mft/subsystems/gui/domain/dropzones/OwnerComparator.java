/*
 * Orders drop zones by owner, ascending, treating a missing owner as an empty string.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import com.elrorio.inet.mft.DropZoneDescriptor;

import java.util.Comparator;

class OwnerComparator implements Comparator<DropZoneDescriptor> {

    private OwnerComparator() {
    }

    /**
     * A null owner becomes "", so it compares equal to an empty owner and sorts before any
     * non-empty owner, such as "admin".
     */
    @Override
    public int compare(DropZoneDescriptor o1, DropZoneDescriptor o2) {
        String s1 = o1.getOwner() != null ? o1.getOwner() : "";
        String s2 = o2.getOwner() != null ? o2.getOwner() : "";

        return s1.compareTo(s2);
    }

    // The argument is ignored; delegates to the private constructor.
    OwnerComparator(SortingAccess access) {
        this();
    }
}
