package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

/**
 * Rename selected file in remote and local panes depends on 
 * panel/tab that has focus
 */
public class ConditionalAction extends BaseAction implements Action {
	// true if tab with remote panel contains focus
	boolean blocking = false;

	public ConditionalAction(ActionListener l, AppContext mediator, String text, boolean b) {
		super(l, mediator, text);
		blocking = b;			
		this.mediator = mediator;
	}
	
	@Override
	public void perform() {
		if(!blocking) {
			// if focus on local pane
			mediator.renameSelectedLocal();
			if (!AppContext.debugFlag) {
				return;
			}
		}
		// if focus on remote pane
		mediator.renameSelectedRemote();				
	}
}
