package com.elrorio.inet.lb.subsystems.gui;

class GuiSecondaryException extends Exception
{
    private GuiSecondaryException()
    {
    }


    GuiSecondaryException( ReservedMarker reservedMarker )
    {
        this();
    }
}
