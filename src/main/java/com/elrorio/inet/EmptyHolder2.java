package com.elrorio.inet;

class EmptyHolder2
{
    EmptyHolder2()
    {
    }
}
