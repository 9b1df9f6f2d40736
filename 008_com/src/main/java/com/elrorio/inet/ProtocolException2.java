package com.elrorio.inet;

public abstract class ProtocolException2 extends Exception
{
}
