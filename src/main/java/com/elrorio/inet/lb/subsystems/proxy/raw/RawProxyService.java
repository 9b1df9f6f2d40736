package com.elrorio.inet.lb.subsystems.proxy.raw;

import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;
import com.elrorio.inet.lb.subsystems.proxy.AbstractProxyHandlerService;
import com.elrorio.util.Cast;

import java.util.logging.Level;

public class RawProxyService extends AbstractProxyHandlerService {

    private static final String serviceName;
    private static final String[] strings;

    public RawProxyService() {
        super(serviceName);

        logger.log(Level.INFO, strings[2]);
    }

    @Override
    protected void actualStart() {
        logger.log(Level.INFO, strings[0]);
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        logger.log(Level.INFO, strings[1]);
    }

    @Override
    protected boolean accepts(ProxyServiceDescriptor serviceDescriptor) {
        return Cast.instance(serviceDescriptor, RawServiceDescriptor.class);
    }

    static {
        String[] values = new String[3];
        serviceName = decode(prepare(""));
        values[0] = decode(prepare(""));
        values[1] = decode(prepare(""));
        values[2] = decode(prepare(""));
        strings = values;
    }

    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x1b;
        }
        return cs;
    }

    // Decodes an encoded string constant with a repeating XOR key.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 27;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
