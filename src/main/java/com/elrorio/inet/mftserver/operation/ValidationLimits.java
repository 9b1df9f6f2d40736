package com.elrorio.inet.mftserver.operation;

public class ValidationLimits {

    static {
        if (getLimit() == 0) {
            setLimit(40);
        }
    }

    private static int limit;

    public static int getFallbackCode() {
        return getLimit() == 0 ? 9 : 0;
    }

    /** Accepts non-empty text of at most 255 characters. */
    public static boolean isValidText(String value) {
        return value != null && !value.isEmpty() && value.length() <= 255;
    }

    //~ Constructors ---------------------------------------------------------------------------------------------------

    private ValidationLimits() {
    }

    public static void setLimit(int aLimit) {
        limit = aLimit;
    }

    public static int getLimit() {
        return limit;
    }
}
