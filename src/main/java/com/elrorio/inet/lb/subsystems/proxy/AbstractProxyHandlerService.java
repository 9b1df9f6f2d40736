package com.elrorio.inet.lb.subsystems.proxy;

import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;
import com.elrorio.inet.loadbalancer.ProxyServiceConfigRequest;
import com.elrorio.inet.loadbalancer.ProxyServiceConfigRequestHandler;
import com.elrorio.inet.loadbalancer.ProxyServiceSettings;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Logger;

public abstract class AbstractProxyHandlerService extends AbstractService<EventContext> implements ProxyServiceConfigRequestHandler {

    protected final String name;
    protected final Logger logger;

    public AbstractProxyHandlerService(String name) {
        Assert.notNull(name);
        this.name = name;
        this.logger = Logger.getLogger(loggerName);
    }

    public boolean handle(ProxyServiceConfigRequest req, EventContext ctx) {
        if (!accepts(req.getDescriptor())) {
            return false;
        } else {
            req.setConfig(createService(req.getDescriptor()));
            return true;
        }
    }

    protected void attachListeners() {
        context.attach(this, ProxyServiceConfigRequest.class);
    }

    protected void detachListeners() {
        context.detach(this, ProxyServiceConfigRequest.class);
    }

    protected abstract boolean accepts(ProxyServiceDescriptor descriptor);

    protected ProxyServiceSettings createService(ProxyServiceDescriptor descriptor) {
        return new ProxyServiceInfo(name, descriptor);
    }

    private static final String loggerName = decodeXor(toXorChars("" +
            ""));

    // Encoded string constants are XOR-decoded with a fixed five-character key.
    private static char[] toXorChars(String encoded) {

        char[] res;

        res = encoded.toCharArray();

        if (res.length < 2) {
            res[0] ^= 0x73;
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
                    key = 0x15;
                    break;
                case 1:
                    key = 0x7;
                    break;
                case 2:
                    key = 0x6d;
                    break;
                case 3:
                    key = 0x11;
                    break;
                default:
                    key = 0x73;
            }
            input[i] ^= key;
        }
        
        return new String(input).intern();
    }
}
