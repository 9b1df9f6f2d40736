package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.MaskIPAccessVerifier;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.net.InetAddress;

@ApplicationMarker
public class IPAccessRule implements Serializable {

    private MaskIPAccessVerifier.IPMask base;
    private boolean artificial;
    private static int controlFlag;
    private static final String[] STRINGS;

    // Decodes the string table: a run of segments, each segment followed by the next one's length
    static {
        String[] strings = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 19;
        setControlFlag(0);
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 119;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (76 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos >= dataLength) {
                break;
            }
            segmentLength = data.charAt(pos);
        }
        STRINGS = strings;
    }

    private static MaskIPAccessVerifier.IPMask maskFor(String addressMask, String reason, boolean allowed) {
        return addressMask.indexOf('/') > 0 ? new MaskIPAccessVerifier.CIDRSubNetMask(addressMask, reason, allowed) : new MaskIPAccessVerifier.WildcardIPMask(addressMask, reason, allowed);
    }

    public IPAccessRule(MaskIPAccessVerifier.IPMask base, boolean artificial) {
        Parameters.assertNotNull(base);
        this.base = base;
        this.artificial = artificial;
    }

    public IPAccessRule(String addressMask, String reason, boolean allowed, boolean artificial) {
        this(maskFor(addressMask, reason, allowed), artificial);
    }

    public IPAccessRule(String addressMask, String reason, boolean allowed) {
        this(addressMask, reason, allowed, false);
    }

    public IPAccessRule() {
        this(new MaskIPAccessVerifier.WildcardIPMask(), false);
    }

    public IPAccessRule(IPAccessRule rule) {
        this(rule.base.getMask(), rule.base.getReason(), rule.base.isAllowed(), rule.isArtificial());
    }

    public String getAddressMask() {
        return base.getMask();
    }

    public void setAddressMask(String addressMask) {
        base = maskFor(addressMask, base.getReason(), base.isAllowed());
    }

    public String getReason() {
        return base.getReason();
    }

    public void setReason(String reason) {
        base.setReason(reason);
    }

    public boolean isAllowed() {
        return base.isAllowed();
    }

    public void setAllowed(boolean allowed) {
        base.setAllowed(allowed);
    }

    public boolean isArtificial() {
        return artificial;
    }

    public void setArtificial(boolean artificial) {
        this.artificial = artificial;
    }

    public boolean matches(InetAddress address) {
        return base.matches(address);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            return o != null && this.getClass() == o.getClass() ? (this.artificial != ((IPAccessRule) o).artificial ? false : this.base.equals(((IPAccessRule) o).base)) : false;
        }
    }

    @Override
    public int hashCode() {
        return 31 * this.base.hashCode() + (this.artificial ? 1 : 0);
    }

    @Override
    public String toString() {
        return STRINGS[0] + this.base + STRINGS[1] + this.artificial + '}';
    }

    public static void setControlFlag(int controlFlag) {
        IPAccessRule.controlFlag = controlFlag;
    }

    public static int getControlFlag() {
        return controlFlag;
    }

    public static int controlValue() {
        if (getControlFlag() == 0) {
            return 104;
        }
        return 0;
    }
}
