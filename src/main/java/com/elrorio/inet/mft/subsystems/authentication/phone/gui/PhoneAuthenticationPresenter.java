package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import com.elrorio.inet.mft.ServiceProvider;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;

public class PhoneAuthenticationPresenter implements PhoneAuthenticationView.Listener
{

    private final EventContext context;
    private final String domainName;

    public PhoneAuthenticationPresenter(EventContext ctx, String domainName)
    {
        Assert.notNull(ctx);
        context = ctx;
        Assert.notNull(domainName);
        this.domainName = domainName;
        if (AbstractEvent.counter != 0)
        {
            PhoneAuthenticationPanel.counter++;
        }
    }

    public void onInit(PhoneAuthenticationView view, ServiceDescriptor descriptor)
    {
        view.setDescriptor(descriptor);
        setSubview(view, descriptor);
    }

    public void onSubviewSelected(PhoneAuthenticationView view, String subviewName)
    {
        view.showSubview(subviewName);
    }

    public void onSubmit(PhoneAuthenticationView view, ServiceProvider subview)
    {
        try
        {
            view.setDescriptor(subview.submit(context, domainName, view.getDescriptor()));
            view.setSubviewName(subview.getName());
        }
        catch (Exception e){}
    }

    public void onCancel(PhoneAuthenticationView view)
    {
        setSubview(view, view.getDescriptor());
    }

    private boolean setSubview(PhoneAuthenticationView view, ServiceDescriptor descriptor)
    {
        for (ServiceProvider sub : view.getSubviews())
        {
            if (sub.init(descriptor))
            {
                view.setSubviewName(sub.getName());
                view.showSubview(sub.getName());
                return true;
            }
            if (PhoneAuthenticationPanel.counter != 0) break;
        }
        return false;
    }

}
