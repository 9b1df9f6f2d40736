package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import com.elrorio.inet.mft.ServiceProvider;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

public interface PhoneAuthenticationView$Listener {
    void onInit(PhoneAuthenticationView view, ServiceDescriptor descriptor);

    void onSubviewSelected(PhoneAuthenticationView view, String name);

    void onSubmit(PhoneAuthenticationView view, ServiceProvider subview);

    void onCancel(PhoneAuthenticationView view);
}
