package com.elrorio.inet.mft.subsystems.audit.syslog;

/**
 * Syslog severities.
 */
@SuppressWarnings("PMD")
public final class Severity {
    /**
     * Severity: EMERGENCY (level 0)
     */
    public static final Severity EMERGENCY = new Severity(0x00, xorDecode(toXorChars("")));
    
    /**
     * Severity: ALERT (level 1)
     */
    public static final Severity ALERT = new Severity(0x01, xorDecode(toXorChars("")));

    /**
     * Severity: CRITICAL (level 2)
     */
    public static final Severity CRITICAL = new Severity(0x02, xorDecode(toXorChars("")));
    
    /**
     * Severity: ERROR (level 3)
     */
    public static final Severity ERROR = new Severity(0x03, xorDecode(toXorChars("")));

    /**
     * Severity: WARNING (level 4)
     */
    public static final Severity WARNING = new Severity(0x04, xorDecode(toXorChars("")));

    /**
     * Severity: NOTICE (level 5)
     */
    public static final Severity NOTICE = new Severity(0x05, xorDecode(toXorChars("")));

    /**
     * Severity: INFORMATIONAL (level 6)
     */
    public static final Severity INFORMATIONAL = new Severity(0x06, xorDecode(toXorChars("")));

    /**
     * Severity: DEBUG (level 7)
     */
    public static final Severity DEBUG = new Severity(0x07, xorDecode(toXorChars("")));

    private final int code;
    private final String name;

    private Severity(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Severity)) {
            return false;
        }

        Severity severity = (Severity) other;
        return this.code == severity.code;
    }

    public int hashCode() {
        return code;
    }
    private static char[] toXorChars(String input) {
        char[] xorChars = input.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] ^= 'l';
        }
        return xorChars;
    }
    private static String xorDecode(char[] xorChars) {
        char[] clearChars = xorChars;
        for (int i = 0, l = clearChars.length; i < l; i++) {
            char mask;
            switch (i % 5) {
                case 0:  mask = 73; break;
                case 1:  mask = 16; break;
                case 2:  mask = 19; break;
                case 3:  mask = 48; break;
                default: mask = 108;
            }
            clearChars[i] ^= mask;
        }
        return new String(clearChars).intern();
    }
}
