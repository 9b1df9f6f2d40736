package com.elrorio.inet.mft.management;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class UpdateServiceTask extends AbstractManagementTask {

    private String serviceName;
    private ServiceDescriptor oldDescriptor;
    private ServiceDescriptor newDescriptor;
    private boolean start;
    private static final String managerKey = decryptString(toKeyChars(""));

    public UpdateServiceTask(EventContext eventContext, String token, ServiceDescriptor oldDescriptor,
                             ServiceDescriptor newDescriptor, boolean start) {
        super(eventContext);
        setServiceName(token);
        setOldDescriptor(oldDescriptor);
        setNewDescriptor(newDescriptor);
        this.start = start;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        Assert.notNull(serviceName);
        this.serviceName = serviceName;
    }

    public ServiceDescriptor getOldDescriptor() {
        return oldDescriptor;
    }

    public void setOldDescriptor(ServiceDescriptor oldDescriptor) {
        this.oldDescriptor = oldDescriptor;
    }

    public ServiceDescriptor getNewDescriptor() {
        return newDescriptor;
    }

    public void setNewDescriptor(ServiceDescriptor newDescriptor) {
        this.newDescriptor = newDescriptor;
    }

    @Override
    protected void execute() throws Exception {
        Manager manager = (Manager) Registry.get(managerKey);
        if (oldDescriptor != null) {
            manager.deleteService(serviceName, oldDescriptor);
        }
        if (newDescriptor != null) {
            manager.addService(serviceName, newDescriptor);
        }
        if (start && newDescriptor != null) {
            manager.startService(serviceName, newDescriptor);
        }
    }

    private static char[] toKeyChars(String key) {
        char[] keyChars = key.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] = (char) (keyChars[0] ^ 'E');
        }
        return keyChars;
    }

    private static String decryptString(char[] s) {
        char[] retval = s;
        for (int i = 0, c = (retval = retval).length; c > i; ++i) {
            retval[i] = (char) ((int) retval[i] ^ "@BZ\u0011E".toCharArray()[i % 5]);
        }
        return new String(retval).intern();
    }
}
