package com.elrorio.inet.lb.subsystems.proxy.ftp;

import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;
import com.elrorio.inet.lb.subsystems.proxy.AbstractProxyHandlerService;
import com.elrorio.util.Cast;

import java.util.logging.Level;

public class FtpProxyService3 extends AbstractProxyHandlerService {
    public FtpProxyService3() {
        super(plainServiceName);
        logger.log(Level.INFO, messages[0]);
    }

    @Override
    protected void actualStart() {
        logger.log(Level.INFO, messages[1]);
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        logger.log(Level.INFO, messages[2]);
    }

    @Override
    protected boolean accepts(ProxyServiceDescriptor descriptor) {
        return  Cast.instance(descriptor, FtpServiceDescriptor.class) ||
                Cast.instance(descriptor, ImplicitFtpsServiceDescriptor.class) ||
                Cast.instance(descriptor, ExplicitFtpsServiceDescriptor.class);
    }

    @Override
    protected com.elrorio.inet.loadbalancer.ProxyServiceSettings createService(ProxyServiceDescriptor descriptor) {
        String serviceName;
        if ( Cast.instance(descriptor, ImplicitFtpsServiceDescriptor.class))
            serviceName = implicitFtpsServiceName;
        else if (Cast.instance(descriptor, ExplicitFtpsServiceDescriptor.class))
            serviceName = explicitFtpsServiceName;
        else serviceName = plainServiceName;

        return new com.elrorio.inet.lb.subsystems.proxy.ProxyServiceInfo(serviceName, descriptor);
    }

    private static final String explicitFtpsServiceName = decodeXor(toXorChars(""));
    private static final String implicitFtpsServiceName = decodeXor(toXorChars(""));
    private static final String plainServiceName = decodeXor(toXorChars(""));

    private static final String[] messages = {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))
    };




    private static char [] toXorChars(String str)
    {
        final char xorKey = 0x5f;
        char[] chars = str.toCharArray();
        if(chars.length<2)
            chars[0] =(char) (chars[0]^xorKey);
        return chars;
    }

    private static String decodeXor(char[] data) {
        for (int i = 0,len=data.length; i < len; i++)
            data[i] ^= ( i % 5 == 0 ? 3 : (i % 5 == 1 ? 43 : (i % 5 == 2 ? 14 : (i % 5 == 3 ? 36 : 95 ))));
        return new String(data).intern();
    }

}
