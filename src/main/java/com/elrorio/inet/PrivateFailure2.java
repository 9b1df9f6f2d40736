package com.elrorio.inet;

class PrivateFailure2 extends Exception
{
    private PrivateFailure2()
    {
    }
}
