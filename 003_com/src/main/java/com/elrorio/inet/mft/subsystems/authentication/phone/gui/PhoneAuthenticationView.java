package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import com.elrorio.inet.mft.ServiceProvider;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

public interface PhoneAuthenticationView {
    ServiceProvider[] getSubviews();

    void showSubview(String name);

    ServiceDescriptor getDescriptor();

    void setDescriptor(ServiceDescriptor descriptor);

    String getSubviewName();

    void setSubviewName(String name);
}
