package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class ToolbarAction  extends ToolbarButton  implements Action
{

    public ToolbarAction(ActionListener actionlistener, FtpBrowser mediator, String s)
    {
        super(actionlistener, mediator, s);
        mediator.setToolbarButton(this);
    }

	@Override
	public void perform()
	{
		app.downloadSelected();
	}
}
