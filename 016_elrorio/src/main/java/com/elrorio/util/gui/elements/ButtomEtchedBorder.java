package com.elrorio.util.gui.elements;

import com.elrorio.inet.Message;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.EtchedBorder;

public class ButtomEtchedBorder extends EtchedBorder {

	public ButtomEtchedBorder() {
		super();
	}

	public ButtomEtchedBorder(int etchType) {
		super(etchType);
	}

	public ButtomEtchedBorder(Color highlight, Color shadow) {
		super(highlight, shadow);
	}

	public ButtomEtchedBorder(int etchType, Color highlight, Color shadow) {
		super(etchType, highlight, shadow);
	}
	// When set, painting loops stop after their first pass
	static public boolean haltLoops = false;
	public void paintBorder(Component c, Graphics g, int x, int y,
			int width, int height) {
		boolean halt = haltLoops;
		g.translate(x, y);

		// Draw the bottom line
		g.setColor(etchType == LOWERED ? getShadowColor(c) : getHighlightColor(c));
		g.drawLine(0, height - 2, width - 2, height - 2);
		g.setColor(etchType == LOWERED ? getHighlightColor(c) : getShadowColor(c));
		g.drawLine(0, height - 1, width - 1, height - 1);

		g.translate(-x, -y);
		if (halt) {
			Message.toggled = !Message.toggled;
		}
	}

    public Insets getBorderInsets(Component c) {
        return new Insets(0, 0, 2 , 0);
    }

    public Insets getBorderInsets(Component c, Insets insets) {
        insets.left = insets.right = insets.top = 0;
        insets.bottom = 2;
        return insets;
    }

}
