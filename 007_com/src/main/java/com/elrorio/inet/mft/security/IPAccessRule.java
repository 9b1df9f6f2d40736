package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.MaskIPAccessVerifier;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Objects;

@ClassMarker
public class IPAccessRule implements Serializable {

    private MaskIPAccessVerifier.IPMask mask;
    private Long expirationDate;

    private static MaskIPAccessVerifier.IPMask maskFor(String mask, String reason,
            boolean allowed) {

        return mask.indexOf('/') > 0 ? new MaskIPAccessVerifier.CIDRSubNetMask(mask, reason, allowed) :
                new MaskIPAccessVerifier.WildcardIPMask(mask, reason, allowed);
    }

    public IPAccessRule(MaskIPAccessVerifier.IPMask mask, Long expirationDate) {
        
        Parameters.assertNotNull(mask);
        this.mask = mask;
        this.expirationDate = expirationDate;
    }
    
    public IPAccessRule(String mask, String reason, boolean allowed, Long expirationDate) {
        
        this(maskFor(mask, reason, allowed), expirationDate);
    }
    
    public IPAccessRule(String mask, String reason, boolean allowed) {
        
        this(mask, reason, allowed, null);
    }
    
    public IPAccessRule() {

        this(new MaskIPAccessVerifier.WildcardIPMask(), null);
    }

    public IPAccessRule(IPAccessRule other) {

        this(other.mask.getMask(), other.mask.getReason(), other.mask.isAllowed(), other.expirationDate);
    }

    public String getAddressMask() {
        
        return mask.getMask();
    }

    public void setAddressMask(String mask) {

        this.mask = maskFor(mask, this.mask.getReason(), this.mask.isAllowed());
    }

    public String getReason() {

        return mask.getReason();
    }

    public void setReason(String reason) {

        mask.setReason(reason);
    }

    public boolean isAllowed() {

        return mask.isAllowed();
    }

    public void setAllowed(boolean allowed) {

        mask.setAllowed(allowed);
    }

    public Long getExpirationDate() {
        
        return expirationDate;
    }

    public void setExpirationDate(Long expirationDate) {
        
        this.expirationDate = expirationDate;
    }

    public boolean matches(InetAddress client) {

        return mask.matches(client);
    }

    public boolean commonAccess() {

        String string = mask.getMask();

        return keywords[2].equals(string) || keywords[1].equals(string);
    }

    @Override
    public boolean equals(Object o) {
        
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        IPAccessRule rule = (IPAccessRule)o;

        return mask.equals(rule.mask) && Objects.equals(expirationDate, rule.expirationDate);
    }

    @Override
    public int hashCode() {
        
        return Objects.hash(mask, expirationDate);
    }

    @Override
    public String toString() {
        
        return keywords[3] + mask +
               keywords[0] + expirationDate +
               '}';
    }

    public static void setExtraStrings(String[] extraStrings) {
        IPAccessRule.extraStrings = extraStrings;
    }

    
    
    private static String[] extraStrings = null;

    public static String[] getExtraStrings() {
        return extraStrings;
    }

    private static final String[] keywords;

    // decodes the keyword table from two packed data blocks, each chunk prefixed by its length
    static {
        String[] list = new String[4];
        int count = 0;
        String dataString = "";
        int dataLength = dataString.length();
        setExtraStrings(null);
        int chunkLength = 17;
        int key = 86;
        boolean lastBlock = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = dataString.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mix;
                switch (index % 7) {
                    case 0:
                        mix = 33;
                        break;
                    case 1:
                        mix = 103;
                        break;
                    case 2:
                        mix = 80;
                        break;
                    case 3:
                        mix = 120;
                        break;
                    case 4:
                        mix = 26;
                        break;
                    case 5:
                        mix = 81;
                        break;
                    default:
                        mix = 32;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mix));
                index++;
            } while (index < chars.length);
            list[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = dataString.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            dataString = "";
            dataLength = dataString.length();
            chunkLength = 7;
            key = 104;
            lastBlock = true;
            position = -1;
        }
        keywords = list;
    }
}
