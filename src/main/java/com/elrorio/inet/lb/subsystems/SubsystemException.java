package com.elrorio.inet.lb.subsystems;

public class SubsystemException extends Exception
{
}
