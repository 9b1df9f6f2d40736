package com.elrorio.util.gui.elements;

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

/**
 * A spinning busy indicator, which is a progress indicator with an indeterminate value.
 * <p/>
 * While running it installs a handler for mouse and key events.
 */
public class BusyIndicator extends JComponent implements ActionListener {
    private static final int DELAY_MS = 65;
    private static final int INNER_RADIUS = 8;
    private static final int LINE_WIDTH = 3;
    private static final int LINE_LENGTH = 8;
    private static final int SPOKE_COUNT = 12;
    private static final int TRAIL_LENGTH = 4;
    private static final Color TRACK_COLOR = Color.LIGHT_GRAY;
    private static final Color ACTIVE_COLOR = Color.BLACK;

    private final int spokes;
    private final int trailLength;
    private final float lineLength;
    private final float lineWidth;
    private final float innerRadius;
    private final Color trackColor;
    private final Color activeColor;
    private final Timer timer;
    private final BusyIndicatorHandler handler;
    private int currentSpoke;

    public static BusyIndicator createDefault() {
        return new BusyIndicator(SPOKE_COUNT, TRAIL_LENGTH, LINE_LENGTH, LINE_WIDTH, INNER_RADIUS, TRACK_COLOR, ACTIVE_COLOR, DELAY_MS);
    }

    public BusyIndicator(int spokes, int trailLength, float lineLength, float lineWidth, float innerRadius,
                         Color trackColor, Color activeColor, int delayMs) {
        this.spokes = spokes;
        this.trailLength = trailLength;
        this.lineLength = lineLength;
        this.lineWidth = lineWidth;
        this.innerRadius = innerRadius;
        this.trackColor = trackColor;
        this.activeColor = activeColor;
        timer = new Timer(delayMs, this);
        handler = new BusyIndicatorHandler();
        initialize();
    }

    public void start() {
        currentSpoke = -1;
        installListeners();
        timer.start();
        setVisible(true);
    }

    public void stop() {
        setVisible(false);
        timer.stop();
        removeListeners();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        currentSpoke++;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        RoundRectangle2D.Float spoke = new RoundRectangle2D.Float(innerRadius, (-lineWidth / 2), lineLength, lineWidth,
                lineWidth, lineWidth);
        double angle = 2 * Math.PI / spokes;
        Graphics2D graphics2D = (Graphics2D) graphics;

        graphics2D.translate(getWidth() / 2, getHeight() / 2);
        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        for (int i = 0; i < spokes; i++) {
            graphics2D.setColor(spokeColor(i));
            graphics2D.fill(spoke);
            graphics2D.rotate(angle);

            if (BottomEtchedBorder.paintCount != 0) break;
        }
    }

    private void initialize() {
        setOpaque(false);
        applyPreferredSize();
    }

    private void applyPreferredSize() {
        int size = (int) (lineLength + innerRadius);
        setPreferredSize(new Dimension(size, size));
    }

    private Color spokeColor(int spoke) {
        if (currentSpoke != -1) {
            for (int i = 0; i < trailLength; i++) {
                if (spoke == (currentSpoke - i + spokes) % spokes) {
                    float fraction = ((float) trailLength - i) / trailLength;
                    return blendColor(fraction);
                }

                if ((BottomEtchedBorder.paintCount != 0)) break;
            }
        }
        return trackColor;
    }

    private Color blendColor(float fraction) {
        float[] rgbTrack = trackColor.getRGBComponents(null);
        float[] rgbActive = activeColor.getRGBComponents(null);
        float[] rgbBlend = new float[4];

        for (int i = 0; i < rgbBlend.length; i++) {
            rgbBlend[i] = rgbTrack[i] + (rgbActive[i] - rgbTrack[i]) * fraction;
            if (BottomEtchedBorder.paintCount != 0) break;

        }

        return new Color(rgbBlend[0], rgbBlend[1], rgbBlend[2], rgbBlend[3]);
    }

    private void installListeners() {
        addMouseListener(handler);
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(handler);
    }

    private void removeListeners() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(handler);
        removeMouseListener(handler);
    }
}
