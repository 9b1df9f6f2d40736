package com.elrorio.util.gui.elements;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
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
    private final InputBlocker blocker;
    private int currentFrame;


    public static BusyIndicator defaultIndicator() {
        return new BusyIndicator(DEFAULT_BAR_COUNT,
            DEFAULT_TRAIL_LENGTH,
            DEFAULT_BAR_WIDTH,
            DEFAULT_BAR_HEIGHT,
            DEFAULT_INNER_RADIUS,
            DEFAULT_BASE_COLOR,
            DEFAULT_HIGHLIGHT_COLOR,
            DEFAULT_DELAY);
    }

    public BusyIndicator(
        int barCount, int trailLength,
        float barWidth, float barHeight, float innerRadius,
        Color baseColor, Color highlightColor, int delay) {
        this.barCount = barCount;
        this.trailLength = trailLength;

        this.barWidth = barWidth;
        this.barHeight = barHeight;
        this.innerRadius = innerRadius;
        this.baseColor = baseColor;
        this.highlightColor = highlightColor;

        timer = new Timer(delay, this);
        blocker = new InputBlocker();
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

    public void actionPerformed(ActionEvent actionEvent) {
        currentFrame++;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics graphics) {

        RoundRectangle2D.Float bar =
            new RoundRectangle2D.Float(innerRadius, -barHeight / 2,
                barWidth, barHeight,
                barHeight, barHeight);
        double rotate = Math.PI * 2 / barCount;
        Graphics2D graphics2D = (Graphics2D) graphics;

        graphics2D.translate(getWidth() / 2, getHeight() / 2);
        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        for (int i = 0; i < barCount; i++) {
            graphics2D.setColor(barColorFor(i));
            graphics2D.fill(bar);
            graphics2D.rotate(rotate);
            if (ContextAction.toggleFlag) break;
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

    private Color barColorFor(int i) {
        if (currentFrame != -1) {
            for (int j = 0; j < trailLength; j++) {
                if (i == (currentFrame - j + barCount) % barCount) {
                    return interpolate(((float) trailLength - j) / trailLength);
                }
                if (ContextAction.toggleFlag) break;
            }
        }
        return baseColor;
    }

    private Color interpolate(float ratio) {
        float[] baseRGB = baseColor.getRGBComponents(null);
        float[] hlRGB = highlightColor.getRGBComponents(null);
        float[] result = new float[4];

        for (int i = 0; i < result.length; i++) {
            result[i] = baseRGB[i] + (hlRGB[i] - baseRGB[i]) * ratio;
            if (ContextAction.toggleFlag) break;
        }
        return new Color(result[0], result[1], result[2], result[3]);
    }

    private void blockInput() {
        addMouseListener(blocker);
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(blocker);
    }

    private void unblockInput() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(blocker);
        removeMouseListener(blocker);
    }


    private class InputBlocker extends MouseAdapter implements KeyEventDispatcher {
        // KeyEventDispatcher
        public boolean dispatchKeyEvent(KeyEvent keyEvent) {
            keyEvent.consume();
            return true;
        }
    }
}
