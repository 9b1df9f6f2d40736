/*
 * Describes the statistics service as a descriptor with no properties and a fixed text form.
 */
package com.elrorio.inet.mft.management.descriptors;

public class StatisticsServiceDescriptor implements ServiceDescriptor {

    /**
     * Returns the same label for every instance, since the class has no state.
     */
    public String toString() {
        return "Statistics";
    }
}
