package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import com.elrorio.inet.mft.ServiceProvider;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;

public class PhoneAuthenticationPresenter implements PhoneAuthenticationView$Listener {
    private final EventContext context;
    private final String domainName;

    public PhoneAuthenticationPresenter(EventContext context, String domainName) {
        int flag = PhoneAuthenticationPanel.breakFlag;
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(domainName);
        this.domainName = domainName;
        if (AbstractEvent.toggleFlag) {
            flag++;
            PhoneAuthenticationPanel.breakFlag = flag;
        }
    }

    public void onInit(PhoneAuthenticationView view, ServiceDescriptor descriptor) {
        view.setDescriptor(descriptor);
        setSubview(view, descriptor);
    }

    public void onSubviewSelected(PhoneAuthenticationView view, String name) {
        view.showSubview(name);
    }

    public void onSubmit(PhoneAuthenticationView view, ServiceProvider subview) {
        try {
            ServiceDescriptor descriptor = subview.submit(context, domainName, view.getDescriptor());
            view.setDescriptor(descriptor);
            view.setSubviewName(subview.getName());
        } catch (Exception ignored) {}
    }

    public void onCancel(PhoneAuthenticationView view) {
        setSubview(view, view.getDescriptor());
    }

    private boolean setSubview(PhoneAuthenticationView view, ServiceDescriptor descriptor) {
        int flag = PhoneAuthenticationPanel.breakFlag;
        for (ServiceProvider subview : view.getSubviews()) {
            if (subview.init(descriptor)) {
                view.setSubviewName(subview.getName());
                view.showSubview(subview.getName());
                return true;
            }
            if (flag != 0) break;
        }
        return false;
    }
}
