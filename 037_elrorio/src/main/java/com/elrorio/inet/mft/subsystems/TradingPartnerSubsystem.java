package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.inet.mft.TradingPartnerServiceDescriptor;
import com.elrorio.inet.mft.TradingPartnerChangedEvent;
import com.elrorio.inet.mft.TradingPartnerUpdatedEvent;
import com.elrorio.inet.mft.TradingPartnerTestEvent;
import com.elrorio.inet.mft.TradingPartnerEventSource;
import com.elrorio.inet.mft.TradingPartnerListener;
import com.elrorio.inet.mft.ServiceEventListener;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Diagnostics;
import com.elrorio.util.RequestException;
import com.elrorio.util.ServerContext;
import com.elrorio.util.Service;

public class TradingPartnerSubsystem extends AbstractService implements ServiceEventListener, TradingPartnerEventSource, TradingPartnerListener {

    public static int eventCount;
    private static final String serviceName;

    // Decodes the string constant.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int remaining = length;
        char[] buffer = chars;
        int state;
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                char[] target = buffer;
                int position = index;
                while (true) {
                    char c = target[position];
                    int key;
                    switch (index % 5) {
                        case 0:
                            key = 11;
                            break;
                        case 1:
                            key = 61;
                            break;
                        case 2:
                            key = 44;
                            break;
                        case 3:
                            key = 98;
                            break;
                        default:
                            key = 2;
                            break;
                    }
                    target[position] = (char) (c ^ key);
                    index++;
                    if ((remaining = remaining) != 0) {
                        break;
                    }
                    target = buffer;
                    position = remaining;
                }
                state = 1;
                continue;
            }
            if ((remaining = remaining) <= index) {
                String s = new String(buffer).intern();
                int position = remaining;
                serviceName = s;
                break;
            }
            state = 0;
        }
    }

    public TradingPartnerSubsystem(String configName, ServiceConfig config) {
        super(serviceName, configName, config);
    }

    public synchronized void onPartnerChanged(TradingPartnerChangedEvent e, ServerContext ctx) throws RequestException {
        int count = eventCount;
        try {
            String serviceId = e.getServiceId();
            TradingPartnerService service = (TradingPartnerService)getService(serviceId);
            service.update(e.getPartner());
            TradingPartnerServiceDescriptor descriptor = new TradingPartnerServiceDescriptor(service.getPartners());
            storeDescriptor(serviceId, descriptor);
            updateDescriptor(serviceId, descriptor);
        } catch (Exception exception) {
            throw new RequestException(e, exception);
        }
        if (Diagnostics.counter != 0) {
            count++;
            eventCount = count;
        }
    }

    public synchronized void onPartnerUpdated(TradingPartnerUpdatedEvent e, ServerContext ctx) throws RequestException {
        int count = eventCount;
        try {
            String serviceId = e.getServiceId();
            TradingPartnerService service = (TradingPartnerService)getService(serviceId);
            service.update(e.getPartner());
            TradingPartnerServiceDescriptor descriptor = new TradingPartnerServiceDescriptor(service.getPartners());
            storeDescriptor(serviceId, descriptor);
            updateDescriptor(serviceId, descriptor);
        } catch (Exception exception) {
            throw new RequestException(e, exception);
        }
        if (count != 0) {
            int counter = Diagnostics.counter;
            counter++;
            Diagnostics.counter = counter;
        }
    }

    public void testPartnerConnection(TradingPartnerTestEvent e, ServerContext context) throws RequestException {
        try {
            TradingPartnerService service = (TradingPartnerService) ((DescriptorServicePair) services.values().iterator()
                    .next()).service;
            FileTransfer ft = service.createFileTransfer(e.getPartner());
            ft.connect();
            ft.disconnect();
        } catch (Exception exception) {
            throw new RequestException(e, exception);
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return TradingPartnerServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return new TradingPartnerServiceDescriptor();
    }

    @Override
    protected Service<ServerContext> serviceFor(ServiceDescriptor descriptor, ServerContext context) throws Exception {
        TradingPartnerServiceDescriptor tradingPartnerDescriptor = (TradingPartnerServiceDescriptor)descriptor;
        return new TradingPartnerService(tradingPartnerDescriptor.getPartners());
    }

    @Override
    protected void attach() {
        super.attach();
        ((ServerContext) context).addListener(this, TradingPartnerChangedEvent.class);
        ((ServerContext) context).addListener(this, TradingPartnerUpdatedEvent.class);
        ((ServerContext) context).addListener(this, TradingPartnerTestEvent.class);
    }

    @Override
    protected void detach() {
        ((ServerContext) context).removeListener(this, TradingPartnerChangedEvent.class);
        ((ServerContext) context).removeListener(this, TradingPartnerUpdatedEvent.class);
        ((ServerContext) context).removeListener(this, TradingPartnerTestEvent.class);
        super.detach();
    }
}
