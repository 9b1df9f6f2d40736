package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

/**
 * Toggle menu item.
 */
public class ViewToggleMenuItem extends BaseMenuItem implements MenuAction
{
    boolean checked = false;

    public ViewToggleMenuItem(ActionListener listener, AppContext app, String title, boolean checked)
    {
        super(listener, app, title);

        this.checked = checked;
        this.app = app;
    }

    @Override
    public void execute()
    {
        
        int flag = AppContext.getModeFlag();
    	if (!checked)
    	{
    		app.enableView();
    		if (flag != 0) return;
    	}
    	app.disableView();
    }

}
