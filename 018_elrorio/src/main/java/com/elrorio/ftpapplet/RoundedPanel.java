package com.elrorio.ftpapplet;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class RoundedPanel extends JPanel {
	private AppContext settings = null;

	public RoundedPanel(AppContext settings) {
		super();
		this.settings = settings;
	}

	@Override
	protected void paintComponent(Graphics g) {
		int x = 0;
		int y = 0;
		int width = getWidth();
		int height = getHeight();
		int arcWidth = 8;
		int arcHeight = 8;
		// Fills the rounded rectangle with the configured panel color
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(settings.getPanelFillColor());
		g2d.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
		g2d.dispose();
	}

	protected void initLayout() {
		setOpaque(false);
		setBorder(new EmptyBorder(2, 2, 2, 2));
	}
}
