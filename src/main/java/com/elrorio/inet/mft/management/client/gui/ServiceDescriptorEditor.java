package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

public interface ServiceDescriptorEditor {

    String getTitle();

    String getHint();

    String getIconPath();

    String getIconName();

    ServiceDescriptor getDescriptor();

    boolean isValid(String s);

    boolean isValid(String s, int i);
}
