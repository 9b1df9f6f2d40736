package com.elrorio.inet.mft.subsystems;

public class SubsystemException3 extends Exception
{
    protected SubsystemException3()
    {
    }

}
