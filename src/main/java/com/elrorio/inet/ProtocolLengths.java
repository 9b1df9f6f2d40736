package com.elrorio.inet;

public class ProtocolLengths {

    public static final int FIRST_LENGTH = 20;
    public static final int SECOND_LENGTH = 8;
    public static final int THIRD_LENGTH = 19;


    public static int remainingLength(int totalLength) {

        return totalLength - FIRST_LENGTH - SECOND_LENGTH - THIRD_LENGTH;
    }

    private ProtocolLengths() {
    }
}
