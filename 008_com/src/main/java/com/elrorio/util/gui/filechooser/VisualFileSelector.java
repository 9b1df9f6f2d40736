package com.elrorio.util.gui.filechooser;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;

public class VisualFileSelector implements FileSelector, FileSelectionView.Listener {

	private final FileSelectionView view;
	private FileSelector.Listener listener;
	public static boolean eventTracing;

	public VisualFileSelector(FileSelectionView view) {
		Assert.notNull(view);
		this.view = view;
	}

	public void selectFile(FileSelector.Listener listener) {
		boolean traceOn = VisualFileSelector.eventTracing;
		Assert.notNull(listener);
		this.listener = listener;
		view.show(this);
		if (traceOn)
			AbstractEvent.trace++;
	}

	public void onSelect(FileSelectionView view, File file) {
		listener.onCompleted(this, file);
	}

	public void onCancel(FileSelectionView view) {
		listener.onCancelled(this);
	}

}
