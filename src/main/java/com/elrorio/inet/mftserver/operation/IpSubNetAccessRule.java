package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.IPSubNet;

import java.net.InetAddress;

/**
 * Access rule that matches a client address by subnet membership and passes the wrapped
 * IPAccessRule to the IpAccessEvaluator base. matchesAddress hands the address straight to
 * IPSubNet.includes. isEffective returns false for every instance. toString puts the decoded label
 * in front of the subnet and adds a closing brace.
 */
public class IpSubNetAccessRule extends IpAccessEvaluator {

    private final IPSubNet subNet;

    public IpSubNetAccessRule(IPAccessRule rule, IPSubNet subNet) {
        super(rule);

        Parameters.assertNotNull(subNet);
        this.subNet = subNet;
    }

    @Override
    public boolean matchesAddress(InetAddress address) {
        
        return subNet.includes(address);
    }

    @Override
    public boolean isEffective() {
        
        return false;
    }

    @Override
    public String toString() {
        return label + subNet + '}';
    }

    /**
     * Set once when the class loads by the static block below, and read only by toString.
     */
    private static final String label;

    // Decodes the label text.
    static {
        // XORs each character of the literal with 75 XOR a key picked by position modulo 7, so the
        // seven keys repeat every seven characters; the result is interned once.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 79;
                    break;
                case 4:
                    key = 107;
                    break;
                case 5:
                    key = 87;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (75 ^ key));
        }
        label = new String(chars).intern();
    }
    
}
