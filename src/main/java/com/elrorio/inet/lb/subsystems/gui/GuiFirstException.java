package com.elrorio.inet.lb.subsystems.gui;

class GuiFirstException
    extends Exception
{
    private GuiFirstException() {}

    GuiFirstException(PlaceholderPanel panel)
    {
        this();
    }
}
