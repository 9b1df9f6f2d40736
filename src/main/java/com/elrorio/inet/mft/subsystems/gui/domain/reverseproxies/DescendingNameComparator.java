/*
 * Reverses the ascending name order by swapping the operands of String.compareTo, so "b" comes
 * before "a". The package constructor ignores its marker argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.util.resources.ResourceDescriptor;

import java.util.Comparator;

class DescendingNameComparator implements Comparator<ResourceDescriptor> {

    //~ Constructors -------------------------------------------------------------------------------

    private DescendingNameComparator() {}

    DescendingNameComparator(NameComparatorMarker marker) {
        this();
    }

    //~ Methods ------------------------------------------------------------------------------------

    public int compare(ResourceDescriptor a, ResourceDescriptor b) {
        return b.getName().compareTo(a.getName());
    }
}
