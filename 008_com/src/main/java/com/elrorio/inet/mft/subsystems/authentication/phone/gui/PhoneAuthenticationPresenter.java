package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import com.elrorio.inet.filetransfer.PhoneAuthenticationSubview;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class PhoneAuthenticationPresenter implements PhoneAuthenticationHandler {

    private final EventContext context;
    private final String subviewKey;

    public PhoneAuthenticationPresenter(EventContext context, String subviewKey) {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(subviewKey);
        this.subviewKey = subviewKey;
    }

    public void presentDescriptor(PhoneAuthenticationScreen screen, ServiceDescriptor descriptor) {
        screen.setDescriptor(descriptor);
        selectFirstAvailableSubview(screen, descriptor);
    }

    public void presentSelection(PhoneAuthenticationScreen screen, String subview) {
        screen.showSubview(subview);
    }

    public void submitSubview(PhoneAuthenticationScreen screen, PhoneAuthenticationSubview subview) {
        try {
            ServiceDescriptor descriptor = subview.submit(context, subviewKey, screen.getDescriptor());
            screen.setDescriptor(descriptor);
            screen.setSelectedName(subview.getName());
        } catch (Exception e) {
        }
    }

    public void refresh(PhoneAuthenticationScreen screen) {
        selectFirstAvailableSubview(screen, screen.getDescriptor());
    }

    private boolean selectFirstAvailableSubview(PhoneAuthenticationScreen screen, ServiceDescriptor descriptor) {
        PhoneAuthenticationSubview[] subviews = screen.getSubviews();
        for(PhoneAuthenticationSubview subview : subviews) {
            if (subview.init(descriptor)) {
                screen.setSelectedName(subview.getName());
                screen.showSubview(subview.getName());
                return true;
            }
        }
        return false;
    }

}
