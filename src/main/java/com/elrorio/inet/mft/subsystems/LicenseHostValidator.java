package com.elrorio.inet.mft.subsystems;

import com.elrorio.License;
import com.elrorio.LicenseException;
import com.elrorio.LicenseValidator;
import com.elrorio.inet.filetransfer.ServerLicense;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

public class LicenseHostValidator implements LicenseValidator {

    private static final String errorMessage  =  decodeString(toCharArrayXor(""));
    @Override
    public void validate(License license) throws LicenseException {
        try {
            String host = ((ServerLicense) license).getHost();
            if (host != null) {
                checkHostAddress(host);
            }
        } catch (Throwable e) {
            throw LicenseException.wrap(e);
        }
    }

    private void checkHostAddress(String hostAddress) throws Exception {
        boolean earlyExit = ControlFlags.earlyExit;
        List<InetAddress> inetAddresses = Arrays.asList(InetAddress.getAllByName(hostAddress));
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        while (interfaces.hasMoreElements()) {
            NetworkInterface intf = interfaces.nextElement();
            Enumeration<InetAddress> addresses = intf.getInetAddresses();
            while (addresses.hasMoreElements()) {
                InetAddress addr = addresses.nextElement();
                if (inetAddresses.contains(addr)) {
                    return;
                }
                if (earlyExit)
                    break;

            }
            if (earlyExit)
                break;
        }

        throw new LicenseException(errorMessage);

    }
    // Decodes an encoded string literal
    private static char[] toCharArrayXor(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2){
            chars[0] ^= 'w';
        }
        return chars;
    }
    private static String decodeString(char[] chars) {
        int lengthForFor = chars.length;
        for (int i = 0; lengthForFor > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= '/';
                    break;
                case 1:
                    chars[i] ^= 'a';
                    break;
                case 2:
                    chars[i] ^= '\u0003';
                    break;
                case 3:
                    chars[i] ^= 'z';
                    break;
                default:
                    chars[i] ^= 'w';
                    break;
            }
        }
        return new String(chars).intern();
    }
}
