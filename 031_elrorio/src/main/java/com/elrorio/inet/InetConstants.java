package com.elrorio.inet;

public abstract class InetConstants {
public static int defaultLimit;
}
