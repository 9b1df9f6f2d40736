package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.management.descriptors.MaxTransfersServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.DataFileProvider;
import com.elrorio.inet.mft.DomainStatisticsRequest;
import com.elrorio.inet.mft.AccountRequestHandler2;
import com.elrorio.util.Pair;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.service.Service;

public class MaxTransfersServiceFactory extends AbstractServiceManager implements AccountRequestHandler2 {

    private static final String serviceName = decode(toChars(""));

    public MaxTransfersServiceFactory(String subsystemName, DataFileProvider dataFileProvider) {
        super(serviceName, subsystemName, dataFileProvider);
    }

    public synchronized void handle(DomainStatisticsRequest request, EventContext context) throws RequestException {
        String name = request.getName();
        if (!services.containsKey(name)) {
            return;
        }
        try {
            MaxTransfersService service = (MaxTransfersService) getService(name);

            TransferQuota quota = service.getQuota();
            request.setTransfers(quota.getValue(), quota.getTransferredBytes());

        } catch (Exception e) {
            throw new RequestException(request, e);
        }
    }

    protected void actualDispose() {
        updateDescriptors();
        saveDescriptors();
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

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return MaxTransfersServiceDescriptor.class == descriptor.getClass();
    }

    protected Service<EventContext> createService(ServiceDescriptor descriptor, String name) throws Exception {
        MaxTransfersServiceDescriptor sessionDescriptor = (MaxTransfersServiceDescriptor) descriptor;
        return new MaxTransfersService(
                sessionDescriptor.getValue(),
                sessionDescriptor.getResetPeriod(),
                sessionDescriptor.getTransferredBytes(),
                sessionDescriptor.getNextResetTime()
        );
    }

    private void updateDescriptors() {
        for (Pair pair : services.values()) {
            AbstractBandwidthService service = (AbstractBandwidthService) pair.getSecond();
            TransferQuota quota = service.getQuota();
            MaxTransfersServiceDescriptor descriptor = new MaxTransfersServiceDescriptor(
                    quota.getValue(),
                    quota.getResetPeriod(),
                    quota.getTransferredBytes(),
                    quota.getNextResetTime()
            );
            pair.setFirst(descriptor);
            if (AbstractBandwidthService.loopBreak) break;
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xf;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
