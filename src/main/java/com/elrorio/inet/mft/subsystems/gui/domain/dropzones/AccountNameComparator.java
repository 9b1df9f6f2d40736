/*
 * Orders drop zones by account name, ascending.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import com.elrorio.inet.mft.DropZoneDescriptor;

import java.util.Comparator;

class AccountNameComparator implements Comparator<DropZoneDescriptor> {

    private AccountNameComparator() {
    }

    /**
     * Uses the natural compareTo order of the account names, so "sales" sorts before "support".
     */
    @Override
    public int compare(DropZoneDescriptor o1, DropZoneDescriptor o2) {
        return o1.getAccountName().compareTo(o2.getAccountName());
    }

    // The argument is ignored; delegates to the private constructor.
    AccountNameComparator(SortingAccess access) {
        this();
    }
}
