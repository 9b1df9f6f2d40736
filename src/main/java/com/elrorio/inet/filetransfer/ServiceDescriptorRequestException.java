package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Request;

public class ServiceDescriptorRequestException extends Request.RequestException {

    private final ServiceDescriptor serviceDescriptor;

    public ServiceDescriptorRequestException(Request targetRequest, ServiceDescriptor serviceDescriptor) {
        super(targetRequest);
        Assert.notNull(serviceDescriptor);
        this.serviceDescriptor = serviceDescriptor;
    }

    public ServiceDescriptor getServiceDescriptor() {
        return serviceDescriptor;
    }

}
