package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

/**
 * Toggle menu item.
 */
public class WrapToggleMenuItem extends BaseMenuItem implements Activatable2
{
    boolean checked = false;

    public WrapToggleMenuItem(ActionListener listener, AppContext app, String title, boolean checked)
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
    		app.enableWrap();
    		if (flag != 0) return;
    	}
    	app.disableWrap();
       
    }

}
