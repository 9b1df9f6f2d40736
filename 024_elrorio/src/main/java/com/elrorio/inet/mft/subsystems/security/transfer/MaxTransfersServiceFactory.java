package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.filetransfer.DomainStatisticsRequest;
import com.elrorio.inet.filetransfer.DomainStatisticsRequestHandler;
import com.elrorio.inet.mft.management.descriptors.MaxTransfersServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.mft.subsystems.AbstractServiceFactory;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.Pair;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

public class MaxTransfersServiceFactory extends AbstractServiceFactory implements DomainStatisticsRequestHandler {

    private static final String serviceName = decodeString(decodeChars(""));

    public MaxTransfersServiceFactory(String domainName, SubsystemContext subsystemContext) {
        super(serviceName, domainName, subsystemContext);
    }

    public synchronized void handle(DomainStatisticsRequest request, EventContext context) throws Request.RequestException {
        String domainName = request.getKey();
        if (!services.containsKey(domainName)) {
            return;
        }

        try {
            MaxTransfersService service = (MaxTransfersService) getService(domainName);
            TransferQuota quota = service.getQuota();
            request.setTransferLimits(quota.getValue(), quota.getTransferredBytes());
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    protected void actualDispose() {
        updateDescriptors();
        clearServices();

        super.actualDispose();
    }

    protected void attach() {
        super.attach();

        context.attach(this, DomainStatisticsRequest.class);
    }

    protected void detach() {
        context.detach(this, DomainStatisticsRequest.class);

        super.detach();
    }

    protected boolean supports(ServiceDescriptor descriptor) {
        return MaxTransfersServiceDescriptor.class == descriptor.getClass();
    }

    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    protected Service<EventContext> createService(ServiceDescriptor descriptor, String domainName) throws Exception {
        MaxTransfersServiceDescriptor maxTransfersServiceDescriptor = (MaxTransfersServiceDescriptor) descriptor;

        return new MaxTransfersService(maxTransfersServiceDescriptor.getValue(), maxTransfersServiceDescriptor.getResetPeriod(),
                maxTransfersServiceDescriptor.getTransferredBytes(), maxTransfersServiceDescriptor.getNextResetTime());
    }

    private void updateDescriptors() {
        int flag = AbstractBandwidthService.flag;
        for (Pair<ServiceDescriptor, Service<EventContext>> pair : services.values()) {
            AbstractBandwidthService service = (AbstractBandwidthService) pair.getSecond();

            TransferQuota transferQuota = service.getQuota();

            pair.setFirst(new MaxTransfersServiceDescriptor(transferQuota.getValue(), transferQuota.getResetPeriod(),
                    transferQuota.getTransferredBytes(), transferQuota.getNextResetTime()));

            if (flag != 0) {
                break;
            }
        }
    }

    // XOR-decodes an obfuscated string constant with a 5-byte repeating key
    private static final String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (i % 5) == 0 ? 85 :
                    (i % 5) == 1 ? 75 :
                            (i % 5) == 2 ? 17 :
                                    (i % 5) == 3 ? 108 :
                                            121;
        }
        return new String(chars).intern();
    }

    private static final char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'y';
        }
        return chars;
    }
}
