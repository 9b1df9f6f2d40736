package com.elrorio.inet.endpoint;

public abstract class SharedState
{
    private static int[] array;

    static
    {
        if (getArray() != null) setArray( new int[5] );
    }

    public static void setArray(int[] array) {
        SharedState.array = array;
    }

    public static int[] getArray() {
        return array;
    }
}
