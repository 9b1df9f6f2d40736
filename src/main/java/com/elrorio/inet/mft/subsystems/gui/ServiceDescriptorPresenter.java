package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.management.AbstractManagementTask;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public abstract class ServiceDescriptorPresenter<D extends ServiceDescriptor, V extends ErrorDisplay> implements ErrorReportingTaskListener<V> {

    protected final EventContext eventContext;
    protected final String name;
    protected D descriptor;

    protected ServiceDescriptorPresenter(EventContext eventContext, String name, D descriptor) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.name = name;
        this.descriptor = descriptor;
    }

    public void show(V view) {
        if (descriptor != null) {
            initView(descriptor, view);
        } else {
            initDefaultView(view);
        }
    }

    public void save(V view) {
        D d = newDescriptor(view);
        try {
            applyDescriptor(d);
            descriptor = d;
        }  catch(Throwable t) {
            view.displayError(t);
        }
    }

    public void refresh(V view) {
       if (descriptor != null) {
           initView(descriptor, view);
       } else {
           initDefaultView(view);
       }
    }

    protected abstract void initView(D descriptor, V view);
    protected abstract void initDefaultView(V view);
    protected abstract D newDescriptor(V view);

    protected abstract AbstractManagementTask createSetRequest(D d) throws Throwable;


    private void applyDescriptor(D descriptor) throws Throwable {
        AbstractManagementTask request = createSetRequest(descriptor);
        new ManagedLongTask<>(eventContext, request).runAndGetResult();
    }

}
