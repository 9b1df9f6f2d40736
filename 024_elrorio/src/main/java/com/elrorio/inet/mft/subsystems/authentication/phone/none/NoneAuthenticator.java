package com.elrorio.inet.mft.subsystems.authentication.phone.none;

import com.elrorio.inet.mft.management.ServiceTask;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;

import java.util.concurrent.ExecutionException;

public class NoneAuthenticator implements AuthHandler {

    public static int counter;

    public boolean isDescriptorMissing(AuthSubview view, ServiceDescriptor descriptor) {
        return descriptor == null;
    }

    public ServiceDescriptor authenticate(AuthSubview view, EventContext context, String name,
                                          ServiceDescriptor descriptor) throws Exception {
        try {
            ServiceTask task = new ServiceTask(context, name, descriptor);
            TaskCallable.callWithView(task, view.getProgressView());
            return null;
        } catch (ExecutionException e) {
            new ErrorEvent(context, e, true).fire();
            throw e;
        }
    }
}
