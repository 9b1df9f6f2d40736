package com.elrorio.util.gui.containers;

import com.elrorio.util.Assert;
import com.elrorio.util.Destroyable;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class StatusLinePanel extends JPanel implements Destroyable, StatusEvent.Handler {

    private final EventContext context;
    private final JLabel statusLabel;
    private final JPanel infoPanel;
    private final JLabel infoLabel;

	private static final String[] layoutConstraints = new String[] {
		decode(decodeChars("")),
		decode(decodeChars("")),
		decode(decodeChars("")),
		decode(decodeChars("")),
		decode(decodeChars(""))
	};

    public StatusLinePanel(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        setPreferredSize(new Dimension(getWidth(), 23));
        statusLabel = new JLabel();
        infoPanel = new JPanel();
        infoLabel = new JLabel();
        this.context.bind(StatusEvent.class, this);
        compose();
    }

    public void handle(StatusEvent event) {
		boolean isFlag = ContextPanel.flag;
        if (2 == event.getType()) {
            setInfoMessage(event.getStatus());
            if (!isFlag) return;
        }
        setStatusMessage(event.getStatus());
    }

    @Override
    public void paintComponent(Graphics g) {
		boolean isFlag = ContextPanel.flag;
		super.paintComponent(g);
        int pos = 0;
        g.setColor(new Color(156, 154, 140));
        g.drawLine(0, pos, getWidth(), pos);
        pos++;
        g.setColor(new Color(196, 194, 183));
        g.drawLine(0, pos, getWidth(), pos);
        pos++;
        g.setColor(new Color(218, 215, 201));
        g.drawLine(0, pos, getWidth(), pos);
        pos++;
        g.setColor(new Color(233, 231, 217));
        g.drawLine(0, pos, getWidth(), pos);
        pos = getHeight() - 3;
        g.setColor(new Color(233, 232, 218));
        g.drawLine(0, pos, getWidth(), pos);
        pos++;
        g.setColor(new Color(233, 231, 216));
        g.drawLine(0, pos, getWidth(), pos);
        pos = getHeight() - 1;
        g.setColor(new Color(221, 221, 220));
        g.drawLine(0, pos, getWidth(), pos);
        if (isFlag) AbstractEvent.flag = !AbstractEvent.flag;
    }

    public void destroy() {
        context.unbind(StatusEvent.class, this);
    }

    private void compose() {
        setLayout(new MigLayout(layoutConstraints[0]));
        infoPanel.setLayout(new MigLayout(layoutConstraints[2]));
        infoPanel.setOpaque(false);
        infoPanel.setVisible(false);
        infoPanel.add(new JSeparator(SwingConstants.VERTICAL), layoutConstraints[1]);
        infoPanel.add(infoLabel);
        add(statusLabel, layoutConstraints[4]);
        add(infoPanel, layoutConstraints[3]);
    }

    private void setStatusMessage(String message) {
        setMessage(message, statusLabel);
    }

    private void setInfoMessage(String message) {
        setMessage(message, infoLabel);
        infoPanel.setVisible(message != null && message.length() > 0);
    }

	private void setMessage(final String message, final JLabel label) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				label.setText(message);
			}
		});
	}

	private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 'w';
        return chars;
    }

	private static String decode(char[] chars) {
		for (int n = 0, length = chars.length; n < length; n++) {
			char cc = chars[n];
			 switch (n % 5) {
				 case 0: cc ^= '='; break;
				 case 1: cc ^= 'I'; break;
				 case 2: cc ^= 'l'; break;
				 case 3: cc ^= 21;  break;
				 default: cc ^= 'w'; 
			 }
			 chars[n] = cc;
		 }
		 return new String(chars).intern();
	 }
}
