package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

import java.util.Collections;
import java.util.List;

@SuppressObfuscation
public class UploadLimitServiceDescriptor
implements ServiceDescriptor {
    private List<String> patterns;
    private boolean enabled;
    private static final String[] strings;
    static {
        String[] stringArray = new String[2];
        strings = stringArray;
        stringArray[0] = UploadLimitServiceDescriptor.decode(UploadLimitServiceDescriptor.prepare(""));
        UploadLimitServiceDescriptor.strings[1] = UploadLimitServiceDescriptor.decode(UploadLimitServiceDescriptor.prepare(""));
    }

    public UploadLimitServiceDescriptor() {
        this(Collections.emptyList(), false);
    }

    public UploadLimitServiceDescriptor(List<String> patterns, boolean enabled) {
        this.setPatterns(patterns);
        this.setEnabled(enabled);
    }

    public List<String> getPatterns() {
        return this.patterns;
    }

    public void setPatterns(List<String> patterns) {
        Assert.notNull(patterns);
        this.patterns = patterns;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[0]).append(this.patterns);
        sb.append(strings[1]).append(this.enabled);
        sb.append('}');
        return sb.toString();
    }

    private static char[] prepare(String s) {
        char[] ca = s.toCharArray();
        if (ca.length < 2) {
            ca[0] = (char)(ca[0] ^ 0x43);
        }
        return ca;
    }

    // Restores a hidden string by XOR with a five-value repeating key.
    private static String decode(char[] ca) {
        for (int n = 0; n < ca.length; ++n) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 67;
                    break;
            }
            ca[n] = (char)(ca[n] ^ key);
        }
        return new String(ca).intern();
    }
}
