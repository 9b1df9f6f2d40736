/*
 * Holds an array of resource descriptors as a service descriptor that also implements
 * ResourceService's Importer and Exporter.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.resources.ResourceService;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

public class ResourceServiceDescriptor implements
        ServiceDescriptor, ResourceService.Importer, ResourceService.Exporter {

    private ResourceDescriptor[] descriptors;

    public ResourceServiceDescriptor(ResourceDescriptor[] descriptors) {
        setDescriptors(descriptors);
    }

    public ResourceServiceDescriptor() {
    }

    /**
     * Copies through a clone of the source array. The two instances then hold separate arrays but
     * share the same ResourceDescriptor elements. A source with no array set yields an empty,
     * non-null array here.
     */
    public ResourceServiceDescriptor(ResourceServiceDescriptor descriptor) throws CloneNotSupportedException {
        this((ResourceDescriptor[])((ResourceDescriptor[])descriptor.getDescriptors()).clone());
    }

    /**
     * Returns the stored array itself, or a fresh empty array while it is unset.
     */
    public ResourceDescriptor[] getDescriptors() {
        return descriptors != null ? descriptors : new ResourceDescriptor[0];
    }

    public void setDescriptors(ResourceDescriptor[] descriptors) {
        Assert.notNull(descriptors);

        this.descriptors = descriptors;
    }

    public String toString() {
        return "Resources";
    }
}
