package com.elrorio.util.gui.tools.longtask;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.elements.BusyIndicator;

import java.awt.Component;
import java.util.Locale;

import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

public class BusyDialog implements LongTaskView {
	
	public BusyDialog(Component parent) {
		this((RootPaneContainer) parent);
	}
	
	private BusyDialog(RootPaneContainer parent) {
		Assert.notNull(parent);
		this.parent = parent;
		glassPane = this.parent.getGlassPane();
		indicator = BusyIndicator.defaultIndicator();
	}
	
	@Override
	public void setProgress(int value) {}

	@Override
	public void setIndeterminate(boolean cond) {}

	@Override
	public void uiUpdated() {}

    @Override
    public void localeUpdated(Locale locale) {
        
    }

    @Override
	public void show(VisualCallable$View$Listener listener) {
		parent.setGlassPane(indicator);
		indicator.start();
		visible = true;
	}

	@Override
	public void hide() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				parent.setGlassPane(glassPane);
				indicator.stop();
				visible = false;
			}
		});
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	private final RootPaneContainer parent;
	private final Component glassPane;
	private final BusyIndicator indicator;
    private volatile boolean visible;
	public static boolean interruptible;
}
