package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class ActionOkButton extends BaseAction implements Action {

   public ActionOkButton(ActionListener listener, AppContext context, String text) {
      super(listener, context, text);
   }

	@Override
	public void execute() {
	   // Nothing to do for this button.
	}
}
