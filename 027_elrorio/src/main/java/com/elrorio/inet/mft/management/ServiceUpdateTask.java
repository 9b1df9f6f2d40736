package com.elrorio.inet.mft.management;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class ServiceUpdateTask
        extends AbstractManagementTask {

    private String serviceName;
    private ServiceDescriptor oldDescriptor;
    private ServiceDescriptor newDescriptor;
    private boolean autoStart;
    private static final String managerKey = decode(keyChars(""));

    public ServiceUpdateTask(EventContext eventContext, String serviceName, ServiceDescriptor oldDescriptor,
                             ServiceDescriptor newDescriptor, boolean autoStart) {
        super(eventContext);

        setServiceName(serviceName);
        setOldDescriptor(oldDescriptor);
        setNewDescriptor(newDescriptor);
        this.autoStart = autoStart;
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
    protected void execute()
            throws Exception {

        Manager manager = (Manager) Registry.get(managerKey);

        if (oldDescriptor != null) {
            manager.deleteService(serviceName, oldDescriptor);
        }
        if (newDescriptor != null) {
            manager.addService(serviceName, newDescriptor);
        }
        if (autoStart && newDescriptor != null) {
            manager.startService(serviceName, newDescriptor);
        }

    }

    // Decodes an obfuscated string constant.
	private static char[] keyChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        char[] result = chars;
        for(int i = 0, len = result.length; i < len; ++i) {
            char c = result[i];
            result[i] = (char) (c ^ ((char)(i % 5 == 0 ? 97 : i % 5 == 1 ? 83 : i % 5 == 2 ? 94 : i % 5 == 3 ? 62 : 25)));
        }
        return new String(result).intern();
    }

}
