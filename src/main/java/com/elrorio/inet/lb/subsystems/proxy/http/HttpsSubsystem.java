package com.elrorio.inet.lb.subsystems.proxy.http;

import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;
import com.elrorio.inet.lb.subsystems.proxy.AbstractProxyHandlerService;
import com.elrorio.util.Cast;

import java.util.logging.Level;

public class HttpsSubsystem extends AbstractProxyHandlerService {

    private static final String[] strings;

    private static final String serviceName;

    public HttpsSubsystem() {
        super(serviceName);
        logger.log(Level.INFO, strings[2]);
    }

    @Override
    protected void actualStart() {
        logger.log(Level.INFO, strings[1]);
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        logger.log(Level.INFO, strings[0]);
    }

    @Override
    protected boolean accepts(ProxyServiceDescriptor serviceDescriptor) {
        return Cast.instance(serviceDescriptor, HttpsServiceDescriptor.class);
    }

    static {
        String[] tmp = new String[3];
        serviceName = decodeXor(toXorChars(""));
        tmp[0] = decodeXor(toXorChars(""));
        tmp[1] = decodeXor(toXorChars(""));
        tmp[2] = decodeXor(toXorChars(""));
        strings = tmp;
    }

    private static char[] toXorChars(String v) {
        char[] chars = v.toCharArray();
        if (chars.length < 2) chars[0] ^= 14;
        return chars;
    }

    private static String decodeXor(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++, n = n) {
            switch (i % 5) {
                case 0: chars[i] ^= 8; break;
                case 1: chars[i] ^= 98; break;
                case 2: chars[i] ^= 91; break;
                case 3: chars[i] ^= 15; break;
                default: chars[i] ^= 14; break;
            }
        }
        String result = new String(chars);
        return result.intern();
    }
}
