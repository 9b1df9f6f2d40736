package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.resources.ResourceDescriptor;

class ResourceNameFunction extends UnaryFunction<ResourceDescriptor, String> {

    final ResourceDescriptorsEvent owner;

    ResourceNameFunction(ResourceDescriptorsEvent owner) {
        this.owner = owner;
    }

    @Override
    public String evaluate(ResourceDescriptor input) {
        return input.getName();
    }
    
}
