package com.elrorio.inet.lb.subsystems.gui;

class GuiSecondException
    extends Exception
{
    private GuiSecondException() {}

    GuiSecondException(PlaceholderPanel panel)
    {
        this();
    }
}
