package com.elrorio.util;

/**
 * Special runtime exception.
 * <p/>
 */
public class DetailedException extends RuntimeException {

    private final String detail;

    /**
     * Creates new <code>DetailedException</code>.
     *
     * @param detail detailed message
     */
    public DetailedException(String detail) {
        this.detail = detail;
    }

    /**
     * Returns detailed message of the exception.
     *
     * @return detailed message of the exception
     */
    public String getDetail() {
        return detail;
    }
}
