package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

/**
 * Clear menu item.
 */
public class ClearMenuItem extends BaseMenuItem implements MenuAction
{

    public ClearMenuItem(ActionListener listener, AppContext app, String title)
    {
        super(listener, app, title);
        this.app = app;
    }

    @Override
    public void execute()
    {
        app.clear();

    }

}
