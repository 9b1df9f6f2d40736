package com.elrorio.ftpapplet;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemChangeHandler2 implements ItemListener
{
    final SiteSettingsPanel outer;

    ItemChangeHandler2(SiteSettingsPanel outer)
    {
        this.outer = outer;
    }

    @Override
    public void itemStateChanged(ItemEvent e)
    {
        outer.updateAuthFields();
    }
}
