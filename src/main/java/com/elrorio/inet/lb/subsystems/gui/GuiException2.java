package com.elrorio.inet.lb.subsystems.gui;

class GuiException2 extends Exception
{
    private GuiException2()
    {
    }


    GuiException2( ReservedMarker reservedMarker )
    {
        this();
    }
}
