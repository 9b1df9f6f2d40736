package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import com.elrorio.inet.mft.ServiceProvider;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

public interface PhoneAuthenticationView
{

    public ServiceProvider[] getSubviews();
    public void showSubview(String name);
    public ServiceDescriptor getDescriptor();
    public void setDescriptor(ServiceDescriptor descriptor);
    public String getSubviewName();
    public void setSubviewName(String name);

    public interface Listener
    {

        public void onInit(PhoneAuthenticationView view, ServiceDescriptor descriptor);
        public void onSubviewSelected(PhoneAuthenticationView view, String name);
        public void onSubmit(PhoneAuthenticationView view, ServiceProvider subview);
        public void onCancel(PhoneAuthenticationView view);

    }

}
