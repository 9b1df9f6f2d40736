package com.elrorio.util.gui.elements;

public class NullTextTarget
    implements TextTarget
{

    public NullTextTarget()
    {
    }

    public void insert(String text)
    {
    }
}
