package com.elrorio.inet.mft.subsystems.security.access.gui;

import com.elrorio.inet.filetransfer.TimeAccessServiceDescriptor;
import com.elrorio.inet.mft.management.AbstractManagementTask;
import com.elrorio.inet.mft.management.ServiceUpdateTask2;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.AbstractServiceView;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessRule;
import com.elrorio.util.event.EventContext;

import java.util.Collections;

public class TimeAccessPresenter 
	extends AbstractServiceView<TimeAccessServiceDescriptor, TimeAccessView>
{
    public TimeAccessPresenter(EventContext context, DomainDescriptor domain)	
    {
        super(context, domain.getName(), (TimeAccessServiceDescriptor) domain.findServiceDescriptor(TimeAccessServiceDescriptor.class));
    }

	@Override
	protected void initView(TimeAccessServiceDescriptor descriptor, TimeAccessView view)
	{
        view.setRules(descriptor.getRules());
        view.setEnabled(descriptor.isEnabled());
	}

	@Override
	protected void initDefaultView(TimeAccessView view)
	{
        view.setRules(Collections.<TimeAccessRule>emptyList());
        view.setEnabled(false);
	}

	@Override
	protected TimeAccessServiceDescriptor newDescriptor(TimeAccessView view)
	{
        TimeAccessServiceDescriptor descriptor = new TimeAccessServiceDescriptor();
		descriptor.setEnabled(view.isEnabled());
		descriptor.setRules(view.getRules());
		return descriptor;
	}

	@Override
	protected AbstractManagementTask createSetRequest(TimeAccessServiceDescriptor descriptor)
	{
		return new ServiceUpdateTask2(eventContext, viewTitle, this.descriptor, descriptor, true);
	}
}
