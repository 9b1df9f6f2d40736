package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import com.elrorio.inet.mft.Subview;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;

public class PhoneAuthenticationPresenter implements PhoneAuthenticationView.Listener {
    private final EventContext context;
    private final String domainName;

    public PhoneAuthenticationPresenter(EventContext context, String domainName) {
        int guard = PhoneAuthenticationPanel.guardFlag;
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(domainName);
        this.domainName = domainName;
        if (AbstractEvent.swapPending) {
            ++guard;
            PhoneAuthenticationPanel.guardFlag = guard;
        }

    }

    public void onInit(PhoneAuthenticationView view, ServiceDescriptor descriptor) {
        view.setDescriptor(descriptor);
        this.setSubview(view, descriptor);
    }

    public void onSubviewSelected(PhoneAuthenticationView view, String subviewName) {
        view.showSubview(subviewName);
    }

    public void onSubmit(PhoneAuthenticationView view, Subview subview) {
        try {
            view.setDescriptor(subview.submit(this.context, this.domainName, view.getDescriptor()));
            view.setSubviewName(subview.getName());
        } catch (Exception e) {
        }

    }

    public void onCancel(PhoneAuthenticationView view) {
        this.setSubview(view, view.getDescriptor());
    }

    private boolean setSubview(PhoneAuthenticationView view, ServiceDescriptor descriptor) {
        int guard = PhoneAuthenticationPanel.guardFlag;
        Subview[] subviews = view.getSubviews();
        int index = 0;

        for(int length = subviews.length; index < length; ++index) {
            Subview subview = subviews[index];
            if (subview.init(descriptor)) {
                view.setSubviewName(subview.getName());
                view.showSubview(subview.getName());
                return true;
            }

            if (guard != 0) {
                break;
            }
        }

        return false;
    }
}
