package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class FlagRadioButton extends BaseAction implements Action
{
	boolean selected = false;
	
	public FlagRadioButton(ActionListener parent, AppContext context,
						   String title, boolean selected)
	{
		super (parent, context, title);
		this.selected = selected;
		this.mediator = context;
	}
	
	@Override
	public void notifySelected()
	{
		if (!selected) {
			mediator.startLocalRefresh();
			if (!AppContext.sharedFlag) {
				return;
			}
		}
		mediator.startRemoteRefresh();
	}
}
