package com.elrorio.ftpapplet;

import java.awt.Component;

import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JRootPane;
import javax.swing.JWindow;
import javax.swing.RootPaneContainer;

import com.elrorio.Preconditions2;

public class GlassPaneOverlay implements BusyOverlay {

	private final Component owner;
	private final Component originalGlassPane;
	private final LoadingSpinner overlayPanel;
	private volatile boolean showing;

	public GlassPaneOverlay(JRootPane owner) {
		this((Component) owner);
	}

	public GlassPaneOverlay(JFrame owner) {
		this((Component) owner);
	}

	public GlassPaneOverlay(JDialog owner) {
		this((Component) owner);
	}

	public GlassPaneOverlay(JWindow owner) {
		this((Component) owner);
	}

	public GlassPaneOverlay(JApplet owner) {
		this((Component) owner);
	}

	public GlassPaneOverlay(JInternalFrame owner) {
		this((Component) owner);
	}

	public GlassPaneOverlay(Component owner) {
		Preconditions2.requireNonNull(owner);
		this.owner = owner;
		this.originalGlassPane = findGlassPane();
		this.overlayPanel = LoadingSpinner.createDefault();
	}

	public void show(OverlayListener listener) {
		overlayPanel.setBounds(originalGlassPane.getBounds());
		installGlassPane(overlayPanel);
		overlayPanel.start();
		owner.repaint();
		showing = true;
	}

	public void hide() {
		overlayPanel.stop();
		installGlassPane(originalGlassPane);
		owner.repaint();
		showing = false;
	}

	public boolean isShowing() {
		return showing;
	}

	public void setPercent(int percent) {
	}

	public void setMessage(String message) {
	}

	public void setCancelable(boolean cancelable) {
	}

	public void reset() {
	}

	private Component findGlassPane() {
		return ((RootPaneContainer) owner).getGlassPane();
	}

	private void installGlassPane(Component glassPane) {
		((RootPaneContainer) owner).setGlassPane(glassPane);
	}
}
