package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import com.elrorio.inet.mft.Subview;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

public interface PhoneAuthenticationView {

    Subview[] getSubviews();

    void showSubview(String name);

    ServiceDescriptor getDescriptor();

    void setDescriptor(ServiceDescriptor descriptor);

    String getSubviewName();

    void setSubviewName(String subviewName);

    interface Listener {
        void onInit(PhoneAuthenticationView view, ServiceDescriptor descriptor);

        void onSubviewSelected(PhoneAuthenticationView view, String subviewName);

        void onSubmit(PhoneAuthenticationView view, Subview subview);

        void onCancel(PhoneAuthenticationView view);
    }
}
