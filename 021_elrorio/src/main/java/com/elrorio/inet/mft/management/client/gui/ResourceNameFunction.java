package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.collections.Function;
import com.elrorio.util.resources.ResourceDescriptor;

class ResourceNameFunction extends Function<ResourceDescriptor, String> {
    final ResourceListEvent owner;

    ResourceNameFunction(ResourceListEvent owner) {
                super();
        this.owner = owner;
    }

    @Override
    public String apply(ResourceDescriptor resourceDescriptor) {
        return resourceDescriptor.getName();
    }
}
