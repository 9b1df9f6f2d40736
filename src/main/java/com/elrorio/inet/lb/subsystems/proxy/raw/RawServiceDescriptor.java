package com.elrorio.inet.lb.subsystems.proxy.raw;

import com.elrorio.inet.loadbalancer.ConnectionStrategyDescriptor;
import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.net.TransportAddress;

@SuppressObfuscation
public class RawServiceDescriptor extends ProxyServiceDescriptor {

    public static int instanceCount;

    private static final String banner = decodeStrings(toCharsForDecoding(""));

    public RawServiceDescriptor(TransportAddress tAddr, ConnectionStrategyDescriptor cDesc) {
        super(tAddr, cDesc);
    }

    public RawServiceDescriptor() {
    }

    @Override
    public String toString() {
        return banner + super.toString();
    }

    private static char[] toCharsForDecoding(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 49;
        return chars;
    }

    private static String decodeStrings(char[] cArr) {
        // XOR with a repeating five-value key
        for (int i = 0, length = cArr.length; i < length; i++) {
            int xorValue = (i % 5 == 0) ? 29 :
                           (i % 5 == 1) ? 16 :
                           (i % 5 == 2) ? 52 :
                           (i % 5 == 3) ? 46 : 49;
            cArr[i] ^= xorValue;
        }
        return new String(cArr).intern();
    }
}
