/*
 * Orders resource descriptors by name using String.compareTo, which is case-sensitive, so "B"
 * sorts before "a". The package constructor ignores its marker and calls the private one.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.util.resources.ResourceDescriptor;

import java.util.Comparator;

class AscendingNameComparator implements Comparator<ResourceDescriptor> {

    //~ Constructors -------------------------------------------------------------------------------

    private AscendingNameComparator() {}

    AscendingNameComparator(NameComparatorMarker marker) {
        this();
    }

    //~ Methods ------------------------------------------------------------------------------------

    public int compare(ResourceDescriptor a, ResourceDescriptor b) {
        return a.getName().compareTo(b.getName());
    }
}
