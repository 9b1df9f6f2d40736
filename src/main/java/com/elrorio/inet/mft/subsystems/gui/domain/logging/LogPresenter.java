package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.subsystems.gui.LogSource;
import com.elrorio.util.Preconditions;

public class LogPresenter implements LogViewListener {
	
	private final LogTextPanel view;
	private LogSource source;

	public LogPresenter(LogTextPanel view) {
		Preconditions.checkNotNull(view);
		this.view = view;
	}

	public void setView(LogSource source) {
		Preconditions.checkNotNull(source);
		this.source = source;
		refresh();
		view.setListener(this);
	}

	public void clearSource() {
		source = null;
	}

	public void refresh() {
		if (source != null && !view.isToggled()) {
			displayCurrent();
		}
	}

	@Override
	public void onSizeChanged(int size) {
		String text = source.getLog(size);
		view.setText(text);
	}

	@Override
	public void onResumed() {
		displayCurrent();
	}

	private void displayCurrent() {
		String lines = source.getLog(view.getSize());
		view.setText(lines);
	}
}
