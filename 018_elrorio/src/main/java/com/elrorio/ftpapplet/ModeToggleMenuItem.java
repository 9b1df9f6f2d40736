package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

/**
 * Toggle menu item.
 */
public class ModeToggleMenuItem extends BaseMenuItem implements Activatable2
{
    boolean checked = false;

    public ModeToggleMenuItem(ActionListener listener, AppContext app, String title, boolean checked)
    {
        super(listener, app, title);

        this.checked = checked;
        this.app = app;
    }

    @Override
    public void activate()
    {
       
        int flag = TransferItem.activeCount;
    	if (!checked)
    	{ 
    		app.enableMode();
    		if (flag != 0) return;
    	}
    	app.disableMode();
       
    }

}
