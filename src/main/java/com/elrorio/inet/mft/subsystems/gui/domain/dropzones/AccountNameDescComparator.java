/*
 * Orders drop zones by account name, descending.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import com.elrorio.inet.mft.DropZoneDescriptor;

import java.util.Comparator;

class AccountNameDescComparator implements Comparator<DropZoneDescriptor> {

    private AccountNameDescComparator() {
    }

    /**
     * Swaps the operands of compareTo, so "support" sorts before "sales", the reverse of
     * AccountNameComparator.
     */
    @Override
    public int compare(DropZoneDescriptor o1, DropZoneDescriptor o2) {
        return o2.getAccountName().compareTo(o1.getAccountName());
    }

    // The argument is ignored; delegates to the private constructor.
    AccountNameDescComparator(SortingAccess access) {
        this();
    }
}
