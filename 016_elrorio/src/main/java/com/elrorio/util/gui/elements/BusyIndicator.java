package com.elrorio.util.gui.elements;

import com.elrorio.inet.Message;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.Timer;

public class BusyIndicator extends JComponent implements ActionListener {

	private static final int DEFAULT_DELAY = 65;
	private static final int DEFAULT_BAR_WIDTH = 8;
	private static final int DEFAULT_BAR_HEIGHT = 3;
	private static final int DEFAULT_INNER_RADIUS = 8;
	private static final int DEFAULT_BAR_COUNT = 12;
	private static final int DEFAULT_TRAIL_LENGTH = 4;
	private static final Color DEFAULT_BASE_COLOR = Color.LIGHT_GRAY;
	private static final Color DEFAULT_HIGHLIGHT_COLOR = Color.BLACK;

	private final int barCount;
	private final int trailLength;
	private final float barWidth;
	private final float barHeight;
	private final float innerRadius;
	private final Color baseColor;
	private final Color highlightColor;
	private final Timer timer;
	private final BusyIndicator$InputBlocker blocker;

	private int currentFrame;

static public BusyIndicator defaultIndicator() {
		return new BusyIndicator(DEFAULT_BAR_COUNT, DEFAULT_TRAIL_LENGTH,
				DEFAULT_BAR_WIDTH, DEFAULT_BAR_HEIGHT, DEFAULT_INNER_RADIUS,
				DEFAULT_BASE_COLOR, DEFAULT_HIGHLIGHT_COLOR, DEFAULT_DELAY);
	}
public BusyIndicator(int barCount, int trailLength, float barWidth,
			float barHeight, float innerRadius, Color baseColor,
			Color highlightColor, int delay) {
		this.barCount = barCount;
		this.trailLength = trailLength;
		this.barWidth = barWidth;
		this.barHeight = barHeight;
		this.innerRadius = innerRadius;
		this.baseColor = baseColor;
		this.highlightColor = highlightColor;
		this.timer = new Timer(delay, this);
		this.blocker = new BusyIndicator$InputBlocker(this, null);

		init();
	}

	public void start() {
		currentFrame = -1;
		blockInput();
		timer.start();
		setVisible(true);
	}

	public void stop() {
		setVisible(false);
		timer.stop();
		unblockInput();
	}

	public void actionPerformed(ActionEvent e) {
		currentFrame++;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		boolean halt = ButtomEtchedBorder.haltLoops;
		RoundRectangle2D.Float bar = new RoundRectangle2D.Float(
				innerRadius, -barHeight / 2, barWidth,
				barHeight, barHeight, barHeight);
		double segment = 2 * Math.PI / barCount;
		Graphics2D g2 = (Graphics2D) g;
		
		g2.translate(getWidth() / 2, getHeight() / 2);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		for (int i = 0; i < barCount; i++) {
			g2.setColor(barColorFor(i));
			g2.fill(bar);
			g2.rotate(segment);
			if (halt) {
				break;
			}
		}
		if (Message.toggled) {
			ButtomEtchedBorder.haltLoops = !halt;
		}
	}

	private void init() {
		setOpaque(false);
		initSize();
	}

	private void initSize() {
		int size = (int) (barWidth + innerRadius);
		setPreferredSize(new Dimension(size, size));
	}

	private Color barColorFor(int index) {
		boolean halt = ButtomEtchedBorder.haltLoops;
		if (currentFrame != -1) {
			for (int j = 0; j < trailLength; j++) {
				if (index == (currentFrame - j + barCount) % barCount) {
					return interpolate((float) (trailLength - j)
							/ (float) trailLength);
				}
				if (halt) {
					break;
				}
			}
		}
		return baseColor;
	}

	private Color interpolate(float fraction) {
		boolean halt = ButtomEtchedBorder.haltLoops;
		float[] base = baseColor.getRGBComponents(null);
		float[] highlight = highlightColor.getRGBComponents(null);
		float[] result = new float[4];

		for (int i = 0; i < result.length; i++) {
			result[i] = base[i] + ((highlight[i] - base[i]) * fraction);
			if (halt) {
				break;
			}
		}

		return new Color(result[0], result[1], result[2], result[3]);
	}

	private void blockInput() {
		addMouseListener(blocker);
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.addKeyEventDispatcher(blocker);
	}

	private void unblockInput() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.removeKeyEventDispatcher(blocker);
		removeMouseListener(blocker);
	}

}
