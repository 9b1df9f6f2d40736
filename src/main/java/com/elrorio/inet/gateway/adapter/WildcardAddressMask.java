package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.IpAccessRule;
import com.elrorio.util.Internal;

import static com.elrorio.util.Preconditions.checkNotNull;

@Internal
public class WildcardAddressMask implements InetAddressMask {

    private String mask;
    private boolean allowed;
    private String description;
    private static final String defaultMask;

    // Decodes the default mask
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mix;
            switch (index % 7) {
                case 0:
                    mix = 90;
                    break;
                case 1:
                    mix = 64;
                    break;
                case 2:
                    mix = 100;
                    break;
                case 3:
                    mix = 52;
                    break;
                case 4:
                    mix = 31;
                    break;
                case 5:
                    mix = 123;
                    break;
                default:
                    mix = 115;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (121 ^ mix));
        } while (++index < chars.length);
        defaultMask = new String(chars).intern();
    }

    public WildcardAddressMask() {
        mask = defaultMask;
        description = "";
        allowed = true;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        checkNotNull((Object) mask);
        this.mask = mask;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        checkNotNull((Object) description);
        this.description = description;
    }

    @Override
    public IpAccessRule asIpAccessRule() {
        return new IpAccessRule(mask, description, allowed);
    }
}
