package com.elrorio.inet.mft.subsystems;

import com.elrorio.License;
import com.elrorio.LicenseException;
import com.elrorio.LicenseValidator;
import com.elrorio.inet.mft.ServerLicense;
import com.elrorio.util.Debug;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

public class LicenseHostValidator implements LicenseValidator {

    public void validateLicense(License license) throws LicenseException {
        Debug.assertNotNull(license);
        Debug.assertTrue(license instanceof ServerLicense, messages[1] + license.getClass());
        try {
            String host = ((ServerLicense) license).getHost();
            if (null != host) {
                verifyHostAddress(host);
            }
        } catch (Throwable t) {
            throw LicenseException.wrap(t);
        }
    }

    private static final String[] messages;

    // stored XOR-masked with a repeating five-value key
    static {
        int[] key = {11, 48, 81, 111, 9};
        String[] encoded = {"", ""};
        String[] decoded = new String[2];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int length = chars.length;
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ key[index % 5]);
                index++;
            } while (index < length);
            decoded[n] = new String(chars).intern();
        }
        messages = decoded;
    }

    // passes only if one of the host's addresses belongs to a local network interface
    private void verifyHostAddress(String url) throws Exception {
        List addresses = Arrays.asList(InetAddress.getAllByName(url));
        Enumeration interfaces = NetworkInterface.getNetworkInterfaces();

        while (interfaces.hasMoreElements()) {
            Enumeration i = ((NetworkInterface) interfaces.nextElement()).getInetAddresses();

            while (i.hasMoreElements()) {
                InetAddress inetAddress = (InetAddress) i.nextElement();
                if (addresses.contains(inetAddress)) {
                    return;
                }
            }
        }
        throw new LicenseException(messages[0]);
    }
}
