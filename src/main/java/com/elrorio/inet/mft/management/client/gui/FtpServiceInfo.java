package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;

class FtpServiceInfo implements ServiceInfo {

    private final FtpServiceDescriptor descriptor;

    private static final String labels[];
    static {
        String strarr[] = new String[2];
        strarr[0] = FtpServiceInfo.decodeChars(FtpServiceInfo.encodeChars(""));
        strarr[1] = FtpServiceInfo.decodeChars(FtpServiceInfo.encodeChars(""));
        labels = strarr;
    }

    public FtpServiceInfo(FtpServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String getName() {
        return labels[1] + descriptor.getType();
    }

    public String getDisplayName() {
        return descriptor.getHost();
    }

    public String getDescription() {
        return Integer.toString(descriptor.getPort());
    }

    public String getStatus() {
        return "";
    }

    public ServiceDescriptor getServiceDescriptor() {
        return descriptor;
    }

    public boolean checkPermission(String key) {
        return !descriptor.getType().equals(labels[0]) && key.equals(descriptor.getKeyAlias());
    }

    public boolean checkPermissionLevel(String host, int port) {
        return InetTools.sameBinding(host, port, descriptor.getHost(), descriptor.getPort());
    }
    private static char[] encodeChars(String string) {
        char[] charArray = string.toCharArray();
        if (charArray.length < 2) {
            char[] cArray = charArray;
            int n = 0;
            char c = charArray[0];
            int n2 = 125;
            cArray[n] = (char)(c ^ n2);
        }
        return charArray;
    }

    private static String decodeChars(char[] cArray) {
        char[] cArray2 = cArray;
        int n = cArray.length;
        for (int i = 0; n > i; ++i) {
            char[] cArray3 = cArray2;
            int n2 = i;
            char c = cArray2[n2];
            int n3;
            switch (i % 5) {
                case 0: {
                    n3 = 122;
                    break;
                }
                case 1: {
                    n3 = 93;
                    break;
                }
                case 2: {
                    n3 = 13;
                    break;
                }
                case 3: {
                    n3 = 36;
                    break;
                }
                default: {
                    n3 = 125;
                }
            }
            cArray3[n2] = (char)(c ^ n3);
        }
        return new String(cArray2).intern();
    }

}
