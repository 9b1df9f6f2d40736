package com.elrorio;

public final class Sizes {
    public static final int HEADER_SIZE = 12;
    public static final int BLOCK_SIZE = 5;
    public static final int FOOTER_SIZE = 12;

    public static final int MAX_SIZE = 17;

    private Sizes() {
        // Empty
    }
}
