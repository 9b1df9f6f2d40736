package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.MaskIPAccessVerifier;
import com.elrorio.util.BeanMarker;
import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * Wrapper class over MaskIPAccessVerifier.IPMask
 */
@BeanMarker
public class IPAccessRule implements Serializable {

    private MaskIPAccessVerifier.IPMask base;
    private boolean artificial;

    private static boolean enabled;
    private static final String[] STRINGS;

    // Decodes the string table
    static {
        String[] decoded = new String[4];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        setEnabled(false);
        char chunkLength = '\u0007';
        int offset = -1;
        outer: while (true) {
            int key = 51;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyCopy = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyHolder = keyCopy;
                        limit = limitCopy;
                        if (limitCopy <= position) {
                            String value = new String(buffer).intern();
                            int limitValue = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u000f';
                                    offset = -1;
                                    break;
                            }
                            key = 81;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int keyValue = keyCopy;
                    char[] target = buffer;
                    int targetIndex = position;
                    while (true) {
                        char[] output = target;
                        int outputIndex = targetIndex;
                        int mask = keyValue;
                        char original = target[targetIndex];
                        int salt;
                        switch (position % 7) {
                            case 0:
                                salt = 85;
                                break;
                            case 1:
                                salt = 9;
                                break;
                            case 2:
                                salt = 115;
                                break;
                            case 3:
                                salt = 96;
                                break;
                            case 4:
                                salt = 10;
                                break;
                            case 5:
                                salt = 37;
                                break;
                            default:
                                salt = 48;
                                break;
                        }
                        output[outputIndex] = (char) (original ^ (mask ^ salt));
                        position++;
                        if (keyCopy != 0) {
                            pending = 1;
                            break;
                        }
                        keyValue = keyCopy;
                        target = buffer;
                        targetIndex = keyCopy;
                    }
                }
            }
        }
        STRINGS = decoded;
    }

    private static MaskIPAccessVerifier.IPMask maskFor(String mask, String reason, boolean allow) {
		return mask.indexOf('/') > 0 ?
                    new MaskIPAccessVerifier.CIDRSubNetMask(mask, reason, allow)
                :
                    new MaskIPAccessVerifier.WildcardIPMask(mask, reason, allow);
	}

    public IPAccessRule(MaskIPAccessVerifier.IPMask base, boolean artificial) {
        Parameters.assertNotNull(base);
        this.base = base;
        this.artificial = artificial;
	}

    public IPAccessRule(String mask, String reason, boolean allow, boolean artificial) {
		this(maskFor(mask, reason, allow), artificial);
	}

    public IPAccessRule(String mask, String reason, boolean allow) {
		this(mask, reason, allow, false);
	}

    public IPAccessRule() {
		this(new MaskIPAccessVerifier.WildcardIPMask(), false);
	}

    public IPAccessRule(IPAccessRule copy) {
		this(copy.base.getMask(), copy.base.getReason(), copy.base.isAllowed(), copy.isArtificial());	
	}

    public String getAddressMask() {
		return base.getMask();
	}

    public void setAddressMask(String mask){
		base = maskFor(mask, base.getReason(), base.isAllowed());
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

    public void setAllowed(boolean allow) {
		base.setAllowed(allow);
	}

	public boolean isArtificial() {
		return artificial;
	}

	public void setArtificial(boolean artificial) {
		this.artificial = artificial;
	}

    public boolean matches(InetAddress byAddress) {
        return base.matches(byAddress);
	}

    public boolean commonAccess() {
		String mask = base.getMask();
        return STRINGS[0].equals(mask) || STRINGS[2].equals(mask);
	}

    @Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		IPAccessRule that = (IPAccessRule) o;
		if (artificial != that.artificial)
			return false;
		return base.equals(that.base);
	}

    @Override
	public int hashCode() {
		return 31 * base.hashCode() + (artificial ? 1 : 0);
	}

    @Override
	public String toString() {
		return STRINGS[1] + base +
                STRINGS[3] + artificial +
                '}';
	}

	public static void setEnabled(boolean isEnabled) {
		enabled = isEnabled;
	}

    public static boolean isEnabled() {
		return enabled;
	}

    public static boolean isDisabled() {
        return !isEnabled();
	}

}
