package com.elrorio.codec;

public class CodecException extends Exception
{

    public CodecException()
    {
    }
}
