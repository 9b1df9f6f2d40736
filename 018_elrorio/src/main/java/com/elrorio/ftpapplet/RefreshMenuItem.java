package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

/**
 * Refresh menu item.
 */
public class RefreshMenuItem extends BaseMenuItem implements Activatable2
{

    public RefreshMenuItem(ActionListener listener, AppContext app, String title)
    {
        super(listener, app, title);
        this.app = app;
    }

    @Override
    public void activate()
    {
        app.refresh();

    }

}
