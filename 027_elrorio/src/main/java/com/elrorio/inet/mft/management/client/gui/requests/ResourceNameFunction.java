package com.elrorio.inet.mft.management.client.gui.requests;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.resources.ResourceDescriptor;

class ResourceNameFunction extends UnaryFunction<ResourceDescriptor, String> {

    final ResourceRequest owner;

    ResourceNameFunction(ResourceRequest owner) {
        this.owner = owner;
    }

    public String evaluate(ResourceDescriptor descriptor) {
        return descriptor.getName();
    }

}
