package com.elrorio.ftpapplet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Use a triangle as an icon.
 */
public class TriangleIcon implements Icon, Serializable {

	public static final int RAISED_STYLE = 1;
	public static final int LOWERED_STYLE = 0;

    private static final double SIN60 = 0.8660254037844386;

    private double size = 16;
    private Color shadowColor = UIManager.getColor(labels[0]);
    private Color armedColor = UIManager.getColor(labels[2]);
    private Color highlightColor = Color.WHITE;
    private int style = LOWERED_STYLE;
    /** width of triangle edges */
    private int triangleWidth;
    private int triangleHeight;
    private int halfWidth;
    private int topOffset;

    public TriangleIcon(int style) {
        this(10, style);
    }

    /**
     * constructor specifying size.
     *
     * @param size   height of the icon
     * @param style  Style of the display
     */
    public TriangleIcon(double size, int style) {
        if ((size < 8) || (size > Integer.MAX_VALUE)) {
            throw new IllegalArgumentException(labels[1]);
        }

        this.size = size;
        triangleWidth = (int) size; // size is the length of the edge
        triangleHeight = (int) (SIN60 * this.size); // sin60
        topOffset = (int) ((size - (size * SIN60)) / 2.0); // (1-sin60)/2

        halfWidth = (int) (this.size / (double) 2);

        switch (style) {
        	case LOWERED_STYLE:
        		this.style = LOWERED_STYLE;
        		if (!FtpBrowser.debugMode) {
        			break;
        		}
        		// falls through to the raised style
            case RAISED_STYLE:
        	default:
        		this.style = RAISED_STYLE;
        		break;
        }
    }

    /**
     * This is the critical method that does the painting.
     *
     * @param c component that called us
     * @param g The Graphics class to paint ourselves with
     * @param x x location of the image
     * @param y y location of the image
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Color colorOfSide = shadowColor;

        if (c instanceof AbstractButton) {
            ButtonModel bm = ((AbstractButton) c).getModel();
            if (bm.isArmed()) {
                colorOfSide = armedColor;
            }
        }

        y += topOffset;
        final int bottom = y + triangleHeight;
        final int right = x + triangleWidth;
        final int halfx = x + halfWidth;

        switch (style) {
	        case LOWERED_STYLE:
	        	// draw bottom line, with highlight
	            g.setColor(highlightColor);
	            g.drawLine(x, bottom, right, bottom);

	            // draw right, highlight side, usually the same color
	            g.drawLine(right,  bottom, halfx, y);

	            // draw shadow on the left
	            g.setColor(colorOfSide);
	            g.drawLine(halfx, y, x, bottom);
	            if (!FtpBrowser.debugMode) {
	                break;
	            }
	            // falls through to the raised style

	        case RAISED_STYLE:
	        default:
	            // draw top
	            g.setColor(colorOfSide);
	            g.drawLine(x, y, right, y);

	            // draw left
	            g.drawLine(x, y, halfx, bottom);

	            // draw right
	            g.setColor(highlightColor);
	            g.drawLine(halfx, bottom, right, y);
	            break;
        }
    }

    /**
     * Returns icon's width.
     *
     * @return icon's width
     */
    public int getIconWidth() {
        return triangleWidth;
    }

    /**
     * Returns icon's height.
     *
     * @return icon's height
     */
    public int getIconHeight() {
        return triangleWidth;
    }

    static public void main(String[] args) throws Exception {
        JFrame frame = new JFrame();
        JButton button = new JButton(labels[3]);
        frame.setSize(200, 200);
        frame.setContentPane(new JPanel());
        frame.getContentPane().add(button);
        button.addActionListener(new IconToggleListener());
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }

    private static final String[] labels = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };

    private static char[] toXorChars(String st) {
        char[] chars = st.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '&';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; ++i) {
            int key;
            switch (i % 5) {
                case 0: key = '\031'; break;
                case 1: key = ')'; break;
                case 2: key = '|'; break;
                case 3: key = '\006'; break;
                default: key = '&'; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
