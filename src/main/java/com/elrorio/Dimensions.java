package com.elrorio;

public final class  Dimensions {

    public static final int PADDING_MEDIUM = 12;

    public static final int PADDING_LARGE = 12;

    public static final int GAP_SMALL = 5;

    public static final int GAP_LARGE = 17;

    private Dimensions() {}
}
