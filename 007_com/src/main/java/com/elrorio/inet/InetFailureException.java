package com.elrorio.inet;

public class InetFailureException extends InetException
{
}
