package com.elrorio.inet.mft.management.client.gui;

import javax.swing.JComponent;

public interface ValueEditor
{

    Object getValue();

    void setValue( Object obj );

    JComponent getComponent();
}
