package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.MaskIPAccessVerifier;
import com.elrorio.inet.mft.MaskIPAccessVerifier.IPMask;
import com.elrorio.util.ActionAnnotation;
import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Objects;

@ActionAnnotation
public class IPAccessRule implements Serializable {
    private IPMask mask;
    private Long expirationDate;

    private static final String[] decodedStrings0;

    static {
        String[] decodedStrings = new String[4];
        int index = 0;
        String string = "";
        int encodedLength = "".length();
        setParameters(new Parameters[3]);
        char chunkLength = '\u0013';
        int position = -1;
        int key = 126;
        boolean lastPart = false;
        int[] keys = {45, 25, 19, 41, 107, 33, 33};
        while (true) {
            position++;
            char[] chars = string.substring(position, position + chunkLength).toCharArray();
            // the first character is decoded without a length check
            for (int i = 0; i == 0 || i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ keys[i % 7]));
            }
            decodedStrings[index++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = string.charAt(position);
            } else if (!lastPart) {
                string = "";
                encodedLength = "".length();
                chunkLength = '\u0011';
                position = -1;
                key = 87;
                lastPart = true;
            } else {
                break;
            }
        }
        decodedStrings0 = decodedStrings;
    }

    private static IPMask maskFor(String addressMask, String reason, boolean allowed) {
        return addressMask.indexOf(47) > 0 ? new MaskIPAccessVerifier.CIDRSubNetMask(addressMask, reason, allowed) : new MaskIPAccessVerifier.WildcardIPMask(addressMask, reason, allowed);
    }

    public IPAccessRule(IPMask mask, Long expirationDate) {
        Parameters.assertNotNull(mask);
        this.mask = mask;
        this.expirationDate = expirationDate;
    }

    public IPAccessRule(String addressMask, String reason, boolean allowed, Long expirationDate) {
        this(maskFor(addressMask, reason, allowed), expirationDate);
    }

    public IPAccessRule(String addressMask, String reason, boolean allowed) {
        this(addressMask, reason, allowed, null);
    }

    public IPAccessRule() {
        this(new MaskIPAccessVerifier.WildcardIPMask(), null);
    }

    public IPAccessRule(IPAccessRule rule) {
        this(rule.mask.getMask(), rule.mask.getReason(), rule.mask.isAllowed(), rule.expirationDate);
    }

    public String getAddressMask() {
        return this.mask.getMask();
    }

    public void setAddressMask(String addressMask) {
        this.mask = maskFor(addressMask, this.mask.getReason(), this.mask.isAllowed());
    }

    public String getReason() {
        return this.mask.getReason();
    }

    public void setReason(String reason) {
        this.mask.setReason(reason);
    }

    public boolean isAllowed() {
        return this.mask.isAllowed();
    }

    public void setAllowed(boolean allow) {
        this.mask.setAllowed(allow);
    }

    public Long getExpirationDate() {
        return this.expirationDate;
    }

    public void setExpirationDate(Long expirationDate) {
        this.expirationDate = expirationDate;
    }

    public boolean matches(InetAddress address) {
        return this.mask.matches(address);
    }

    public boolean commonAccess() {
        String addressMask = this.mask.getMask();
        return decodedStrings0[1].equals(addressMask) || decodedStrings0[3].equals(addressMask);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            IPAccessRule rule = (IPAccessRule) o;
            return this.mask.equals(rule.mask) && Objects.equals(this.expirationDate, rule.expirationDate);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.mask, this.expirationDate);
    }

    @Override
    public String toString() {
        String formatted = new StringBuilder().append(decodedStrings0[0]).append(this.mask).append(decodedStrings0[2]).append(this.expirationDate).append('}').toString();
        return formatted;
    }

    private static Parameters[] parameters;

    public static void setParameters(Parameters[] parameters) {
        IPAccessRule.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }
}
