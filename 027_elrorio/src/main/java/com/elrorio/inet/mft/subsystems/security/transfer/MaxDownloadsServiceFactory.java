package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.management.descriptors.MaxDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.DataFileProvider;
import com.elrorio.inet.mft.AccountRequestHandler2;
import com.elrorio.inet.mft.DomainStatisticsRequest;
import com.elrorio.util.Pair;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.service.Service;

public class MaxDownloadsServiceFactory extends AbstractServiceManager implements AccountRequestHandler2  {

    private static final String messages = decodeString(decodeChars(""));

    public MaxDownloadsServiceFactory(String managerName, DataFileProvider dataFileProvider) {
        super(messages, managerName, dataFileProvider);
    }

    @Override
    public synchronized void handle(DomainStatisticsRequest request, EventContext context) throws RequestException {
        String domain = request.getName();
        if (!services.containsKey(domain)) {
            return;
        }

        try {
            TransferQuota quota = ((MaxDownloadsService) getService(domain)).getQuota();
            request.setDownloads(quota.getValue(), quota.getTransferredBytes());
        } catch (Exception e) {
            throw new RequestException(request, e);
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
        context.attach(this, DomainStatisticsRequest.class);
    }

    @Override
    protected void detach() {
        context.detach(this, DomainStatisticsRequest.class);
        super.detach();
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return MaxDownloadsServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, String name) throws Exception {
        MaxDownloadsServiceDescriptor mavd = (MaxDownloadsServiceDescriptor) descriptor;
        return new MaxDownloadsService(mavd.getValue(), mavd.getResetPeriod(), mavd.getTransferredBytes(), mavd.getNextResetTime());
    }

    private void updateDescriptors() {
        boolean loopBreak = AbstractBandwidthService.loopBreak;
        for (Pair pair : services.values()) {
            TransferQuota quota = ((AbstractBandwidthService) pair.getSecond()).getQuota();
            pair.setFirst(new MaxDownloadsServiceDescriptor(quota.getValue(), quota.getResetPeriod(), quota.getTransferredBytes(), quota.getNextResetTime()));

            if (loopBreak) {
                break;
            }
        }
    }

    // XOR-decodes the obfuscated string constants
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x47;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
