package com.elrorio.inet;

public class TransferFlags
{
    public static final int FLAG_OFF = 0;
    public static final int FLAG_ON = 1;

    private TransferFlags()
    {
    }
}
