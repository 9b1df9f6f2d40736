package com.elrorio.inet;

public class BytePair
  {
    public final byte[] first;
    public final byte[] second;

    public static boolean flag;

    public BytePair (byte[] first, byte[] second)
      {
        this.first  = first;
        this.second = second;
      }
  }
