package com.elrorio.util.gui.error;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class VisualErrorPresenter implements ErrorPresenter, ErrorView.Listener
{
	private final ErrorView view;
	private ErrorPresenter.Listener listener;

	public VisualErrorPresenter( ErrorView view )
	{
		Assert.notNull(view);

		this.view = view;
	}

	@Override
	public void show( ErrorPresenter.Listener listener )
	{
		int count = VisualExceptionPresenter.counter;
		Assert.notNull(listener);

		this.listener = listener;
		view.show(this);

		if (AbstractEvent.stateFlag) {
			count++;
			VisualExceptionPresenter.counter = count;
		}
	}

	@Override
	public void onClose( ErrorView source )
	{
		source.hide();
		listener.onCompleted(this);
	}
}
