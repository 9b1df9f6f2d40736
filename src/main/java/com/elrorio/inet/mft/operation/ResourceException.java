package com.elrorio.inet.mft.operation;

public class ResourceException extends Exception {

    private static final long serialVersionUID = -9213254224529505617L;
    private static String[] strings;

    public static ResourceException wrap(final Throwable t) {
        return t instanceof ResourceException ? (ResourceException) t :
                new ResourceException(t);
    }

    public ResourceException() {
    }

    public ResourceException(final String message) {
        super(message);
    }

    public ResourceException(final String s, final Throwable throwable) {
        super(s, throwable);
    }

    public ResourceException(final Throwable throwable) {
        super(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), throwable);
    }

    public static void setStrings(String[] strings) {
        ResourceException.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }

    static {
        if (null == getStrings()) {
            setStrings(new String[1]);
        }
    }
}
