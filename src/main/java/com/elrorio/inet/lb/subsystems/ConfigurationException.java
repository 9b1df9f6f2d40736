package com.elrorio.inet.lb.subsystems;

public class ConfigurationException extends Exception
{
    public static boolean suppressed;
}
