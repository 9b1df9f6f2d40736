package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.Wildcard;

import java.net.InetAddress;
import java.util.LinkedList;
import java.util.List;

/**
 * Verifies access from a specified IP address, using IP address masks.
 */
@SuppressObfuscation
public class MaskIPAccessVerifier
        implements IPAccessVerifier {

    private static final String[] STRINGS = {
            decodeChars(toXorChars("")),
            decodeChars(toXorChars(""))
    };

    private List<IPMask> masks;

    /**
     * Creates an IP access verifier with a set of IP masks.
     */
    public MaskIPAccessVerifier(List<IPMask> aMasks) {
        Assert.notNull(aMasks);
        masks = aMasks;
    }

    public MaskIPAccessVerifier() {
        this(new LinkedList<IPMask>());
    }

    public void verify(InetAddress anAddress) throws AccessDeniedException {
        int abortFlag = Registry.abortFlag;
        String hostAddress = anAddress.getHostAddress();
        for (IPMask mask : masks) {
            if (mask.matches(hostAddress)) {
                assertMaskAllowed(mask, hostAddress);
                return;
            }
            // stops the scan early when the registry's abort flag is set
            if (abortFlag != 0) {
                break;
            }
        }
        throw new AccessDeniedException(STRINGS[1] + hostAddress);
    }

    public IPAccessVerifier copy() {
        return new MaskIPAccessVerifier(CollectionTools.copy(masks));
    }

    /**
     * Returns IP address masks.
     */
    public List<IPMask> getMasks() {
        return masks;
    }

    /**
     * Sets IP address masks.
     */
    public void setMasks(List<IPMask> aMasks) {
        Assert.notNull(aMasks);
        masks = aMasks;
    }

    /**
     * Same as {@link #getMasks()}.
     */
    public List<IPMask> getAllowedMasks() {
        return getMasks();
    }

    /**
     * Same as {@link #setMasks(java.util.List)}.
     */
    public void setAllowedMasks(List<IPMask> aMasks) {
        setMasks(aMasks);
    }

    @Override
    public String toString() {
        return STRINGS[0] + masks + '}';
    }

    private void assertMaskAllowed(IPMask aMask, String host) throws AccessDeniedException {
        if (!aMask.isAllowed()) {
            throw new AccessDeniedException(STRINGS[1] + host);
        }
    }

    @SuppressObfuscation
    public interface IPMask {
        String getMask();

        boolean isAllowed();

        boolean matches(String aHost);

        String getReason();
    }

    @SuppressObfuscation
    public static class WildcardIPMask
            implements IPMask {
        public static final String ANY_HOST_MASK_V6 = decodeChars(toXorChars(""));
        public static final String ANY_HOST_MASK_V4 = decodeChars(toXorChars(""));
        private static final String[] STRINGS = {
                decodeChars(toXorChars("")),
                decodeChars(toXorChars("")),
                decodeChars(toXorChars(""))
        };
        private String mask;
        private String reason;
        private boolean allowed;

        public WildcardIPMask(String aMask, String aReason, boolean anAllowed) {
            Assert.notNull(aMask);
            mask = aMask;
            Assert.notNull(aReason);
            reason = aReason;
            allowed = anAllowed;
        }

        @Deprecated
        public WildcardIPMask(String aMask) {
            this(aMask, "", true);
        }

        public WildcardIPMask() {
            this(ANY_HOST_MASK_V4, "", true);
        }

        public String getMask() {
            return mask;
        }

        public void setMask(String aMask) {
            Assert.notNull(aMask);
            mask = aMask;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String aReason) {
            Assert.notNull(aReason);
            reason = aReason;
        }

        public boolean isAllowed() {
            return allowed;
        }

        public void setAllowed(boolean aAllowed) {
            allowed = aAllowed;
        }

        public boolean matches(String aHost) {
            return new Wildcard(mask).matches(aHost);
        }

        @Override
        public String toString() {
            return STRINGS[1] + mask + '\'' + STRINGS[0] + reason + '\'' + STRINGS[2] + allowed + '}';
        }

        private static char[] toXorChars(String value) {
            char[] chars = value.toCharArray();
            if (chars.length < 2) {
                char ch = chars[0];
                ch ^= 0x54;
                chars[0] = ch;
            }
            return chars;
        }

        private static String decodeChars(char[] chars) {
            for (int i = 0, n = chars.length; i < n; i++) {
                char ch = chars[i];
                switch (i % 5) {
                    case 0:
                        ch ^= 0x36;
                        break;
                    case 1:
                        ch ^= 0x35;
                        break;
                    case 2:
                        ch ^= 0x5b;
                        break;
                    case 3:
                        ch ^= 0xd;
                        break;
                    default:
                        ch ^= 0x54;
                        break;
                }
                chars[i] = ch;
            }
            return new String(chars).intern();
        }
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            char ch = chars[0];
            ch ^= 0x3e;
            chars[0] = ch;
        }
        return chars;
    }

    private static String decodeChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char ch = chars[i];
            switch (i % 5) {
                case 0:
                    ch ^= 0x77;
                    break;
                case 1:
                    ch ^= 0x18;
                    break;
                case 2:
                    ch ^= 0x15;
                    break;
                case 3:
                    ch ^= 0x74;
                    break;
                default:
                    ch ^= 0x3e;
                    break;
            }
            chars[i] = ch;
        }
        return new String(chars).intern();
    }
}
