package com.elrorio;

public class ConfigurationException extends Exception {

    /**
	  * Detail information about the exception.
	  */
    private String detail;

    public static boolean verbose;
    private static final String prefix = decodeString(decodeChars(""));

    /**
	   * Constructor for this exception class.
	   */
    public ConfigurationException(String detail) {
        super( prefix + detail);
        this.detail = detail;
    }

    /**
	   * Returns the detail property.
	   *
	   * @return String -- detail information.
	   */
    public String getDetail() {
        return this.detail;
    }

    private static char[] decodeChars(String lines) {
        char[] cc = lines.toCharArray();
        if (cc.length < 2) {
            cc[0] = (char) (cc[0] ^ 22);
        }
        return cc;
    }

    private static String decodeString(char[] cc) {
        char[] rcc = cc;
        for (int n = 0, l = cc.length; n < l; n++) {
            int k = 0;
            switch (n % 5) {
                case 0:
                    k = 103;
                    break;
                case 1:
                    k = 15;
                    break;
                case 2:
                    k = 32;
                    break;
                case 3:
                    k = 58;
                    break;
                default:
                    k = 22;
            }
            rcc[n] = (char) (rcc[n] ^ k);
        }
        return new String(rcc).intern();
    }
}
