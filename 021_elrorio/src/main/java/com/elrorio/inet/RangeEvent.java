package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Event carrying a key with an optional value range.
 */
public final class RangeEvent extends Message {
    private final String key;
    private final Long minValue;
    private final Long maxValue;
    private static final String[] strings;

    static {
        strings = new String[]{
                xorDecodeToString(toXorChars("")),
                xorDecodeToString(toXorChars("")),
                xorDecodeToString(toXorChars("")),
                xorDecodeToString(toXorChars("")),
                xorDecodeToString(toXorChars(""))
        };
    }

    /**
     * Creates an instance with the specified originator, key, and range values.
     *
     * @param originator source session
     * @param key key name
     * @param minValue minimum value, may be <code>null</code> if not used
     * @param maxValue maximum value, may be <code>null</code> if not used
     */
    public RangeEvent(Session originator, String key, Long minValue, Long maxValue) {
        super(originator);

        Assert.isValidString(key);
        this.key = key;

        if (minValue != null)
            Assert.inRangeInclusive(minValue, 0L, maxValue, strings[1]);
        if (maxValue != null)
            Assert.greaterOrEqual(maxValue, 0L, strings[1]);

        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * Returns the key associated with this event.
     * @return the key associated with this event.
     */
    public String getKey() {
        return key;
    }

    /**
     * Returns the minimum range value.
     *
     * @return minValue, may be <code>null</code>
     */
    public Long getMinValue() {
        return minValue;
    }

    /**
     * Returns the maximum range value.
     *
     * @return maxValue, may be <code>null</code>
     */
    public Long getMaxValue() {
        return maxValue;
    }

    public String getName() {
        return strings[0];
    }

    public String getParametersString() {
        return strings[4] + key + strings[3] + minValue + strings[2] + maxValue;
    }

    protected void accept(EventHandler handler) {
        ((RangeEventHandler) handler).handle(this);
    }

    // Decodes the XOR-obfuscated string constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1a;
        }
        return chars;
    }

    private static String xorDecodeToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
