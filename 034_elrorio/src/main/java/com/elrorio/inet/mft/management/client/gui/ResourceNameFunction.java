package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.resources.ResourceDescriptor;

class ResourceNameFunction extends UnaryFunction<ResourceDescriptor, String> {

    final AliasLoader owner;

    ResourceNameFunction(AliasLoader owner) {
        this.owner = owner;
    }

    @Override
    public String evaluate(ResourceDescriptor descriptor) {
        return descriptor.getName();
    }
}
