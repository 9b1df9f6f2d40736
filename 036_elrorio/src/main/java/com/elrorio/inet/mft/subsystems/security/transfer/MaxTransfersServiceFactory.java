package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.management.descriptors.MaxTransfersServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.DataFileProvider;
import com.elrorio.inet.mft.subsystems.ServiceEntry2;
import com.elrorio.inet.mft.RecordQuery;
import com.elrorio.inet.mft.RequestHandler;
import com.elrorio.util.EventBus;
import com.elrorio.util.Service;
import com.elrorio.util.EventException;

public class MaxTransfersServiceFactory extends AbstractServiceManager implements RequestHandler {

    private static final String serviceName = reveal("");

    public MaxTransfersServiceFactory(String hostname, DataFileProvider dataFileProvider) {
        super(serviceName, hostname, dataFileProvider);
    }

    @Override
    public synchronized void handle(RecordQuery query, EventBus host) throws EventException {
        String login = query.getLogin();
        if (!services.containsKey(login))
            return;

        try {
            MaxTransfersService service = (MaxTransfersService) getService(login);
            TransferQuota description = service.getQuota();
            query.setTransferQuota(description.getValue(), description.getTransferredBytes());
        } catch (Exception e) {
            throw new EventException(query, e);
        }
    }

    @Override
    protected void actualDispose() {
        updateDescriptors();
        saveDescriptors();

        super.actualDispose();
    }

    @Override
    protected void attach() {
        super.attach();
        ((EventBus) host).addHandler(this, RecordQuery.class);
    }

    @Override
    protected void detach() {
        ((EventBus) host).removeHandler(this, RecordQuery.class);
        super.detach();
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return MaxTransfersServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventBus> serviceFor(ServiceDescriptor descriptor, EventBus host) throws Exception {
        MaxTransfersServiceDescriptor maxTransfersServiceDescriptor = (MaxTransfersServiceDescriptor) descriptor;
        return new MaxTransfersService(maxTransfersServiceDescriptor.getValue(), maxTransfersServiceDescriptor.getResetPeriod(),
            maxTransfersServiceDescriptor.getTransferredBytes(), maxTransfersServiceDescriptor.getNextResetTime());
    }

    private void updateDescriptors() {
        for (ServiceEntry2 serviceEntry : services.values()) {
            AbstractBandwidthService service = (AbstractBandwidthService) serviceEntry.service;
            TransferQuota quota = service.getQuota();
            serviceEntry.descriptor = new MaxTransfersServiceDescriptor(quota.getValue(),
                quota.getResetPeriod(), quota.getTransferredBytes(), quota.getNextResetTime());
        }
    }

    // Decodes an obfuscated string constant.
    private static String reveal(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
