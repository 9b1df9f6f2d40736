package com.elrorio.util.gui.tools.longtask;

import com.elrorio.util.gui.tools.UINotifier;

public interface VisualCallable$View extends UINotifier.Listener {

	void show(VisualCallable$View$Listener listener);

	void hide();

	boolean isVisible();
}
