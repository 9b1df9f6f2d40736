package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class RetryActionButton extends BaseAction implements Action {

	boolean retry = false;

   public RetryActionButton(ActionListener listener, AppContext context, String text, boolean retry) {
      super(listener, context, text);
      this.retry = retry;
   }

	@Override
	public void execute() {
		if (!retry) {
			mediator.showMessageDialog();
			if (!AppContext.sharedFlag) {
				return;
			}
		}

		mediator.showDeleteDialog();
	}

}
