/*
 * Two callbacks that each receive a WebDAV service form; the second also receives a service
 * descriptor.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

public interface WebDavServiceObserver {
    void onReady(WebDavServiceForm panel);

    void onDescriptorSelected(WebDavServiceForm panel, ServiceDescriptor descriptor);
}
