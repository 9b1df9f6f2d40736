package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

/**
 * {@code DescriptorTransformer} transforms service descriptors.
 */
public interface DescriptorTransformer {

    /**
     * Prepares a service descriptor.
     *
     * @param descriptor the descriptor to prepare.
     *
     * @return transformed descriptor.
     */
    ServiceDescriptor prepareDescriptor(ServiceDescriptor descriptor);

    /**
     * Restores a service descriptor.
     *
     * @param descriptor the descriptor to restore.
     *
     * @return restored descriptor.
     */
    ServiceDescriptor restoreDescriptor(ServiceDescriptor descriptor);
}
