package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

/**
 * Toggle menu item.
 */
public class EditToggleMenuItem extends BaseMenuItem implements Activatable2
{
    boolean checked = false;

    public EditToggleMenuItem(ActionListener listener, AppContext app, String title, boolean checked)
    {
        super(listener, app, title);

        this.checked = checked;
    }

    @Override
    public void activate()
    {
        
        int flag = TransferItem.activeCount;
    	if (!checked)
    	{
    		app.enableEdit();
    		if (flag == 0) return;
    	}
    	app.disableEdit();
       
    }

}
