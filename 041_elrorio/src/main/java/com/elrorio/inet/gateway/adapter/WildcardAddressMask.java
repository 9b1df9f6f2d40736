package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.IpAccessRule;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;

/**
 * Address mask that allows or denies addresses matching the mask.
 */
@ApplicationMarker
public class WildcardAddressMask implements InetAddressMask {

    private static final String DEFAULT_MASK;

    // Decodes the default mask string.
    static {
        char[] chars = "".toCharArray();
        int key = 115;
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 90;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 54;
                    break;
                case 4:
                    mask = 115;
                    break;
                case 5:
                    mask = 18;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        DEFAULT_MASK = new String(chars).intern();
    }

    private String mask = DEFAULT_MASK;
    private boolean allowed = true;
    private String description = "";

    /**
     * Returns the mask.
     *
     * @return mask.
     */
    public String getMask() {
        return mask;
    }

    /**
     * Sets the mask. Never null.
     *
     * @param mask mask.
     */
    public void setMask(String mask) {
        Preconditions.checkNotNull((Object) mask);
        this.mask = mask;
    }

    /**
     * Returns whether this filter is allow or deny.
     *
     * @return {@code true} if filter is allow, {@code false} if filter is deny.
     */
    public boolean isAllowed() {
        return allowed;
    }

    /**
     * Sets whether this filter is allow or deny.
     *
     * @param allowed {@code true} if filter is allow, {@code false} if filter is deny.
     */
    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    /**
     * Returns description of this instance.
     *
     * @return description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets description of this instance. Never null.
     *
     * @param description description.
     */
    public void setDescription(String description) {
        Preconditions.checkNotNull((Object) description);
        this.description = description;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IpAccessRule asIpAccessRule() {
        return new IpAccessRule(mask, description, allowed);
    }
}
