package com.elrorio.inet;

class PrivateFailure extends Exception
{
    private PrivateFailure()
    {
    }
}
