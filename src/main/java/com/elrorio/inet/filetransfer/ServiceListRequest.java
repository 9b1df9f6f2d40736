package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.List;

public class ServiceListRequest implements Request<ServiceListRequestHandler> {

    private final String                     name;
    private final List<ServiceDescriptor>    services;
    private final List<Configuration> configurations;
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public ServiceListRequest(String name) {
        Assert.notNull(name);
        this.name = name;
        this.services = CollectionTools.newLinkedList();
        this.configurations = CollectionTools.newLinkedList();
    }

    public boolean accept(ServiceListRequestHandler handler, EventContext eventContext) {
        handler.process(this, eventContext);
        return false;
    }

    public void onNotHandled() throws RequestException {
    }

    public String getName() {
        return name;
    }

    public ServiceDescriptor[] getServices() {
        return services.toArray(new ServiceDescriptor[services.size()]);
    }

    public Configuration[] getConfigurations() {
        return configurations.toArray(new Configuration[configurations.size()]);
    }

    public void addService(ServiceDescriptor service) {
        Assert.notNull(service);
        services.add(service);
    }

    public void addConfiguration(Configuration configuration) {
        Assert.notNull(configuration);
        configurations.add(configuration);
    }

    @Override
	public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[1]).append(name).append('\'');
        sb.append(STRINGS[2]).append(services);
        sb.append(STRINGS[0]).append(configurations);
        sb.append('}');
        return sb.toString();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string with a rotating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
