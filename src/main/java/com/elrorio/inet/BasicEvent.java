package com.elrorio.inet;

public class BasicEvent
    extends BaseInetException
{
}
