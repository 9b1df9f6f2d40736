package com.elrorio.inet.mft.subsystems.security.access.gui;

import com.elrorio.inet.mft.TimeAccessServiceDescriptor;
import com.elrorio.inet.mft.ServiceSetRequest;
import com.elrorio.inet.mft.TimeAccessSetRequest;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.AbstractPresenter;
import com.elrorio.util.event.EventContext;

import java.util.Collections;

public class TimeAccessPresenter extends AbstractPresenter<TimeAccessServiceDescriptor,
        TimeAccessView> {

    public TimeAccessPresenter(EventContext context, DomainDescriptor domainDescriptor) {
        super(context, domainDescriptor.getName(), (TimeAccessServiceDescriptor) domainDescriptor
                .findServiceDescriptor(TimeAccessServiceDescriptor.class));
    }

    @Override
    protected void initView(TimeAccessServiceDescriptor descriptor, TimeAccessView view) {
        view.setRules(descriptor.getRules());
        view.setEnabled(descriptor.isEnabled());
    }

    @Override
    protected void initDefaultView(TimeAccessView view) {
        view.setRules(Collections.emptyList());
        view.setEnabled(false);
    }

    @Override
    protected TimeAccessServiceDescriptor newDescriptor(TimeAccessView view) {
        TimeAccessServiceDescriptor descriptor = new TimeAccessServiceDescriptor();

        descriptor.setEnabled(view.isEnabled());
        descriptor.setRules(view.getRules());

        return descriptor;
    }

    @Override
    protected ServiceSetRequest<TimeAccessServiceDescriptor, ?> createSetRequest(
            TimeAccessServiceDescriptor descriptor) {
        return new TimeAccessSetRequest(domainName, descriptor);
    }
}
