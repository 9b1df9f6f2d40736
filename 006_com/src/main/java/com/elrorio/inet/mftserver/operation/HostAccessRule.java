package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.AddressPattern;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class HostAccessRule extends IpAccessEvaluator {

    public final boolean hostnameMode;
    public final AddressPattern addressFilter;

    public HostAccessRule(IPAccessRule delegate, AddressPattern addressFilter) {
        super(delegate);
        
        Parameters.assertNotNull(addressFilter);
        this.addressFilter = addressFilter;
        this.hostnameMode = hasLetter();
    }

    @Override
    public boolean matchesAddress(InetAddress address) {

        return hostnameMode? matchesReverseDns(address) : addressFilter.matches(address.getHostAddress());
    }

    @Override
    public boolean isEffective() {
        ParametersHolder.getValues();
        String pattern = addressFilter.getPattern();
        boolean effective = constants[3].equals(pattern) || constants[4].equals(pattern);
        if (Parameters.getValues() != null) {
            ParametersHolder.setValues(new Parameters[2]);
        }
        return effective;
    }

    @Override
    public String toString() {
        return constants[6] + addressFilter + '}';
    }

    private boolean hasLetter() {
        
        String s = addressFilter.getPattern();
        Parameters[] flags = ParametersHolder.getValues();
        for (int i = 0; i < s.length(); i++) {
            boolean letter = Character.isLetter(s.charAt(i));
            if (flags != null) {
                return letter;
            }
            if (letter) {
                return true;
            }
        }
        return false;
    }

    private boolean matchesReverseDns(InetAddress address) {
        
        byte[] byteAddress = address.getAddress();

        
        if (byteAddress.length > 4) {
            return addressFilter.matches(address.getCanonicalHostName());
        }

        DirContext ctx = null;
        try {
            Hashtable<String, String> env = new Hashtable<String, String>();

            env.put(constants[2], constants[1]);
            ctx = new InitialDirContext(env);

            String host = constants[5];
            host = (byteAddress[3] & 0xff) + "" + (byteAddress[2] & 0xff) + "" + (byteAddress[1] & 0xff) + "" + (byteAddress[0] & 0xff) + host;

            NamingEnumeration en = ctx.getAttributes(host, new String[] { constants[0] }).getAll();

            while (en.hasMoreElements()) {
                Enumeration vals = ((Attribute) en.next()).getAll();
                while (vals.hasMoreElements()) {
                    String dottedName = vals.nextElement().toString();
                    if (dottedName.endsWith("")) {
                        dottedName = dottedName.substring(0, dottedName.length() - 1);
                    }
                    if (addressFilter.matches(dottedName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return addressFilter.matches(address.getCanonicalHostName());
        } finally {
            StreamUtils.closeQuietly(ctx);
        }
        return addressFilter.matches(address.getCanonicalHostName());
    }

    private static final String[] constants;

    // Unpacks and decodes the string constants from two packed strings.
    static {
        String[] strings = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = '\u0003';
        int offset = -1;
        int seed = 99;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 125;
                        break;
                    case 1:
                        key = 111;
                        break;
                    case 2:
                        key = 80;
                        break;
                    case 3:
                        key = 31;
                        break;
                    case 4:
                        key = 7;
                        break;
                    case 5:
                        key = 25;
                        break;
                    default:
                        key = 16;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ key));
            }
            strings[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\r';
            offset = -1;
            seed = 43;
            secondPart = true;
        }
        constants = strings;
    }
    
}
