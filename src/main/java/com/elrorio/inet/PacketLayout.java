package com.elrorio.inet;

public class PacketLayout
{
    public static final int WIDTH_A = 20;
    public static final int WIDTH_B = 8;
    public static final int WIDTH_C = 19;

    public static int remainingLength(int length)
    {
        return length - WIDTH_A - WIDTH_B - WIDTH_C;
    }

    private PacketLayout()
    {
    }

}
