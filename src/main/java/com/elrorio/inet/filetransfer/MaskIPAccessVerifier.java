package com.elrorio.inet.filetransfer;

import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.Wildcard;

import java.net.InetAddress;
import java.util.LinkedList;
import java.util.List;

@SuppressObfuscation
public class MaskIPAccessVerifier implements IPAccessVerifier {
    private List<IPMask> allowedMasks;
    private static final String[] literals = new String[]{decode(prepare("")), decode(prepare(""))};

    public MaskIPAccessVerifier(List<IPMask> list) {
        Assert.notNull(list);
        this.allowedMasks = list;
    }

    public MaskIPAccessVerifier() {
        this(new LinkedList());
    }

    public void verify(InetAddress inetAddress) throws AccessDeniedException {
        int flag = Registry.loopBreakFlag;
        String host = inetAddress.getHostAddress();

        for (MaskIPAccessVerifier.IPMask mask : this.allowedMasks) {
            if (mask.matches(host)) {
                return;
            }
            if (flag != 0) {
                break;
            }
        }

        throw new AccessDeniedException(literals[1] + host);
    }

    public IPAccessVerifier copy() {
        return new MaskIPAccessVerifier(CollectionTools.copy(this.allowedMasks));
    }

    public List<MaskIPAccessVerifier.IPMask> getAllowedMasks() {
        return this.allowedMasks;
    }

    public void setAllowedMasks(List<MaskIPAccessVerifier.IPMask> lst) {
        Assert.notNull(lst);
        this.allowedMasks = lst;
    }

    public String toString() {
        return literals[0] + this.allowedMasks + '}';
    }

    // First step of decoding an obfuscated literal: single-character strings get an extra XOR.
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            int index = 0;
            int first = chars[index];
            byte key = 104;
            char mixed = (char)(first ^ key);
            chars[index] = mixed;
        }

        return chars;
    }

    // Second step: XORs every character with a five-entry rotating key and interns the result.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int i = 0;

        while(length > i) {
            int index = i;
            char c = buffer[index];
            byte key;
            switch(i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 64;
                    break;
                case 4:
                default:
                    key = 104;
            }

            char mixed = (char)(c ^ key);
            buffer[index] = mixed;
            ++i;
        }

        return (new String(buffer)).intern();
    }

    @SuppressObfuscation
    public interface IPMask {
        String getMask();

        boolean matches(String address);
    }

    @SuppressObfuscation
    public static class WildcardIPMask implements IPMask {
        public static final String ANY_HOST_MASK_V6 = decode(prepare(""));
        public static final String ANY_HOST_MASK_V4 = decode(prepare(""));
        private String mask;
        private Wildcard wildcard;
        private static final String[] literals = new String[]{decode(prepare("")), decode(prepare(""))};

        public WildcardIPMask(String mask) {
            Assert.notNull(mask);
            this.mask = mask;
            this.wildcard = new Wildcard(mask);
        }

        public WildcardIPMask() {
            this(ANY_HOST_MASK_V4);
        }

        public String getMask() {
            return this.mask;
        }

        public void setMask(String mask) {
            Assert.notNull(mask);
            this.mask = mask;
            this.wildcard = new Wildcard(this.mask);
        }

        public boolean matches(String address) {
            return this.wildcard.matches(address);
        }

        public String toString() {
            return literals[0] + this.mask + '\'' + literals[1] + this.wildcard + '}';
        }

        // First step of decoding an obfuscated literal: single-character strings get an extra XOR.
        private static char[] prepare(String value) {
            char[] chars = value.toCharArray();
            if (chars.length < 2) {
                int index = 0;
                int first = chars[index];
                byte key = 69;
                char mixed = (char)(first ^ key);
                chars[index] = mixed;
            }

            return chars;
        }

        // Second step: XORs every character with a five-entry rotating key and interns the result.
        private static String decode(char[] chars) {
            int length = chars.length;
            char[] buffer = chars;
            int i = 0;

            while(length > i) {
                int index = i;
                char c = buffer[index];
                byte key;
                switch(i % 5) {
                    case 0:
                        key = 75;
                        break;
                    case 1:
                        key = 16;
                        break;
                    case 2:
                        key = 53;
                        break;
                    case 3:
                        key = 22;
                        break;
                    case 4:
                    default:
                        key = 69;
                }

                char mixed = (char)(c ^ key);
                buffer[index] = mixed;
                ++i;
            }

            return (new String(buffer)).intern();
        }
    }
}
