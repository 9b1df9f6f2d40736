package com.elrorio.inet.lb.subsystems.proxy;

import com.elrorio.inet.Message;
import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;
import com.elrorio.inet.loadbalancer.EmptyNotifyRequest;
import com.elrorio.inet.loadbalancer.EmptyNotifyRequestHandler;
import com.elrorio.inet.loadbalancer.TransportAddressQueryRequest;
import com.elrorio.inet.loadbalancer.ProxyServiceNotifyHandler;
import com.elrorio.inet.loadbalancer.NotifyRequest;
import com.elrorio.inet.loadbalancer.NotifyRequestHandler;
import com.elrorio.inet.loadbalancer.ListenAddressRequest;
import com.elrorio.inet.loadbalancer.ListenAddressRequestHandler;
import com.elrorio.inet.loadbalancer.TargetAddressRequest;
import com.elrorio.inet.loadbalancer.TargetAddressRequestHandler;
import com.elrorio.inet.loadbalancer.ProxyServiceListRequest;
import com.elrorio.inet.loadbalancer.ProxyServiceListRequestHandler;
import com.elrorio.inet.loadbalancer.StringListRequest;
import com.elrorio.inet.loadbalancer.StringListRequestHandler;
import com.elrorio.inet.loadbalancer.ProxyServiceRequest;
import com.elrorio.inet.loadbalancer.ProxyServiceRequestHandler;
import com.elrorio.inet.loadbalancer.ServiceGroup;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.service.Starter;
import com.elrorio.util.service.Stopper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractProxySubsystem extends AbstractService<EventContext> implements
        StringListRequestHandler,
        ProxyServiceListRequestHandler,
        ProxyServiceRequestHandler,
        TargetAddressRequestHandler,
        ProxyServiceNotifyHandler,
        ListenAddressRequestHandler,
        EmptyNotifyRequestHandler,
        NotifyRequestHandler {

    protected final String name;
    protected final DataFile<Collection<ProxyServiceDescriptor>> descriptorFile;
    protected Map<ProxyServiceDescriptor, ServiceGroup> handlers;

    public AbstractProxySubsystem(String name, DataFile<Collection<ProxyServiceDescriptor>> descriptorFile) {
        Assert.isValidString(name);
        this.name = name;
        Assert.notNull(descriptorFile);
        this.descriptorFile = descriptorFile;
        this.handlers = new HashMap<ProxyServiceDescriptor, ServiceGroup>();
    }

    public void handle(StringListRequest req, EventContext ctx) {
        req.addName(name);
    }

    public synchronized void handle(ProxyServiceListRequest req, EventContext ctx) {
        req.addAll(handlers.keySet());
    }

    public synchronized boolean handle(ProxyServiceRequest req, EventContext ctx) throws Exception {

        if (!accepts(req.getDescriptor())) {
            return false;
        }

        try {

            ProxyServiceDescriptor descriptor;

            descriptor = req.getDescriptor();
            assertAbsent(descriptor);

            ServiceGroup service = createHandler(descriptor);

            Map<ProxyServiceDescriptor, ServiceGroup> tmp = CollectionTools.copy(handlers);
            tmp.put(descriptor, service);
            saveDescriptors(tmp);
            this.handlers = tmp;

            return true;

        } catch (Exception ex) {
            saveQuietly();
            throw ex;
        }
    }

    public synchronized boolean handle(TargetAddressRequest req, EventContext ctx) throws Exception {

        ProxyServiceDescriptor descriptor;
        ServiceGroup service;

        descriptor = findByAddress(req.getAddress());

        if (null == descriptor) {
            return false;
        }

        try {

            service = handlers.get(descriptor);
            service.stop();

            Map<ProxyServiceDescriptor, ServiceGroup> tmp = new HashMap<ProxyServiceDescriptor, ServiceGroup>(handlers);
            tmp.remove(descriptor);
            saveDescriptors(tmp);
            this.handlers = tmp;

            return true;

        } catch (Exception ex) {
            saveQuietly();
            throw ex;
        }
    }

    public synchronized boolean handle(TransportAddressQueryRequest req, EventContext ctx) throws Exception {

        ProxyServiceDescriptor descriptor;
        ServiceGroup service;

        descriptor = findByAddress(req.getTransportAddress());

        if (null == descriptor) {
            return false;
        }

        service = handlers.get(descriptor);
        service.start(context);

        return true;
    }

    public synchronized boolean handle(ListenAddressRequest req, EventContext ctx) {

        ProxyServiceDescriptor descriptor;
        ServiceGroup service;

        descriptor = findByAddress(req.getAddress());

        if (null == descriptor) {
            return false;
        }

        service = handlers.get(descriptor);
        service.stop();

        return true;
    }

    public synchronized void handle(EmptyNotifyRequest req, EventContext ctx) throws Exception {

        try {
            Algorithms.forEach(handlers.values(), Starter.starter(context));
        } catch (Exception ex) {
            Algorithms.forEach(handlers.values(), new Stopper());
            throw ex;
        }
    }

    public synchronized void handle(NotifyRequest req, EventContext ctx) {
        Algorithms.forEach(handlers.values(), new Stopper());
    }

    @Override
    protected void actualStart() throws Exception {
        loadDescriptors();
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        Algorithms.forEach(handlers.values(), new Stopper());
    }

    protected abstract boolean accepts(ProxyServiceDescriptor descriptor);

    protected void attachListeners() {

        boolean v = AbstractProxySubsystem.reentrant;

        context.attach(this, StringListRequest.class);
        context.attach(this, ProxyServiceListRequest.class);
        context.attach(this, ProxyServiceRequest.class);
        context.attach(this, TargetAddressRequest.class);
        context.attach(this, TransportAddressQueryRequest.class);
        context.attach(this, ListenAddressRequest.class);
        context.attach(this, EmptyNotifyRequest.class);
        context.attach(this, NotifyRequest.class);

        if (Message.enabled) {
            AbstractProxySubsystem.reentrant = !v;
        }
    }

    protected void detachListeners() {

        boolean v = AbstractProxySubsystem.reentrant;

        context.detach(this, StringListRequest.class);
        context.detach(this, ProxyServiceListRequest.class);
        context.detach(this, ProxyServiceRequest.class);
        context.detach(this, TargetAddressRequest.class);
        context.detach(this, TransportAddressQueryRequest.class);
        context.detach(this, ListenAddressRequest.class);
        context.detach(this, EmptyNotifyRequest.class);
        context.detach(this, NotifyRequest.class);

        if (v) {
            Message.enabled = !Message.enabled;
        }
    }

    protected void loadDescriptors() throws Exception {

        boolean reentrant;
        reentrant = AbstractProxySubsystem.reentrant;

        if (!descriptorFile.readAllowed()) {
            return;
        }

        for (ProxyServiceDescriptor descriptor : descriptorFile.read()) {

            ServiceGroup service = createHandler(descriptor);

            handlers.put(descriptor, service);

            if (reentrant) {
                break;
            }
        }
    }

    protected void saveDescriptors(Map<ProxyServiceDescriptor, ServiceGroup> descriptors) throws Exception {

        Collection<ProxyServiceDescriptor> tmp;

        tmp = CollectionTools.copy(descriptors.keySet());
        descriptorFile.write(tmp);
    }

    protected void saveQuietly() {
        try {
            saveDescriptors(handlers);
        } catch (Exception ex) {
        }
    }

    protected abstract ServiceGroup createHandler(ProxyServiceDescriptor descriptor) throws Exception;

    protected void assertAbsent(ProxyServiceDescriptor descriptor) {
        if (handlers.containsKey(descriptor)) {
            throw new IllegalStateException(unusedKeyMessage);
        }
    }

    private ProxyServiceDescriptor findByAddress(TransportAddress address) {
        return Algorithms.find(handlers.keySet(), new AddressMatchPredicate(address));
    }

    public static boolean reentrant;

    private static final String unusedKeyMessage = decodeXor(toXorChars("" +
            ""));

    // Encoded string constants are XOR-decoded with a fixed five-character key.
    private static char[] toXorChars(String encoded) {

        char[] res;

        res = encoded.toCharArray();

        if (res.length < 2) {
            res[0] ^= 0xC;
        }

        return res;
    }

    private static String decodeXor(char[] encoded) {

        int l;
        char[] input;

        l = encoded.length;
        input = encoded;
        
        for (int i = 0; l > i; ++i) {
            char key;
            switch (i % 5) {
                case 0:
                    key = 0x7a;
                    break;
                case 1:
                    key = 0x3c;
                    break;
                case 2:
                    key = 0x28;
                    break;
                case 3:
                    key = 0x2;
                    break;
                default:
                    key = 0xc;
            }
            input[i] ^= key;
        }
        
        return new String(input).intern();
    }
}
