package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

/**
 * Clear menu item.
 */
public class ClearMenuItem extends BaseMenuItem implements Activatable2
{

    public ClearMenuItem(ActionListener listener, AppContext app, String title)
    {
        super(listener, app, title);
        this.app = app;
    }

    @Override
    public void activate()
    {
        app.clear();

    }

}
