package com.elrorio.util.gui.error;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class VisualExceptionPresenter implements ExceptionPresenter, ExceptionView.Listener
{

	private final ExceptionView view;
	private ExceptionPresenter.Listener listener;
	public static int counter;

	public VisualExceptionPresenter( ExceptionView view )
	{
		Assert.notNull(view);
		
		this.view = view;
	}

	public void show( ExceptionPresenter.Listener listener, Throwable exception )
	{
		int count = counter;
		Assert.notNull(listener);
		
		this.listener = listener;

		view.setException(exception);
		view.show(this);

		if (count != 0) {
			AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
		}
	}

	public void onClose( ExceptionView source )
	{
		source.hide();
		listener.onCompleted(this);
	}

	public void onDetails( ExceptionView source )
	{
		if (source.detailsVisible()) {
			source.hideDetails();

			if (counter == 0) {
				return;
			}
		}

		source.showDetails();
	}
}
