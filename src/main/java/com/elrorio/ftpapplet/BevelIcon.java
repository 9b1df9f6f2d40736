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

public class BevelIcon implements Icon, Serializable {
    public static final int SUNKEN = 1;
    public static final int RAISED = 0;
    private static final double COS30 = 0.8660254037844386;
    private double size = 16.0D;
    private Color color = UIManager.getColor(messages[2]);
    private Color armedColor = UIManager.getColor(messages[3]);
    private Color highlightColor;
    private int style;
    private int offsetY;
    private int height;
    private int width;
    private int halfWidth;
    private static final String[] messages = decodeStrings();

    public BevelIcon(int style) {
        this(10.0D, style);
    }

    public BevelIcon(double size, int style) {
        this.highlightColor = Color.white;
        this.style = 0;
        if ((size < 8.0D) || (size > 2147483647.0D)) throw new IllegalArgumentException(messages[0]);

        this.size = size;
        this.width = ((int) size);
        this.height = ((int) (COS30 * size));
        this.offsetY = ((int) ((size - COS30 * size) / 2.0D));
        this.halfWidth = ((int) (size / 2.0D));

        if (style == 0)
            this.style = 0;
        else
            this.style = 1;
    }

    public void paintIcon(Component component, Graphics graphics, int x, int y) {
        Color c = this.color;

        if ((component instanceof AbstractButton)) {
            AbstractButton abutton = (AbstractButton) component;
            ButtonModel buttonmodel = abutton.getModel();

            if (buttonmodel.isArmed()) {
                c = this.armedColor;
            }
        }

        int y1 = y + this.offsetY;
        int y2 = y1 + this.height;
        int x2 = x + this.width;
        int mx = x + this.halfWidth;

        if (this.style == 0) {
            graphics.setColor(this.highlightColor);
            graphics.drawLine(x, y2, x2, y2);
            graphics.drawLine(x2, y2, mx, y1);
            graphics.setColor(c);
            graphics.drawLine(mx, y1, x, y2);
        }
        else {
            graphics.setColor(c);
            graphics.drawLine(x, y1, x2, y1);
            graphics.drawLine(x, y1, mx, y2);
            graphics.setColor(this.highlightColor);
            graphics.drawLine(mx, y2, x2, y1);
        }
    }

    public int getIconWidth() {
        return this.width;
    }

    public int getIconHeight() {
        return this.width;
    }

    public static void main(String args[]) throws Exception {
        JFrame jframe = new JFrame();
        JButton jbutton = new JButton(messages[1]);
        jframe.setSize(200, 200);
        jframe.setContentPane(new JPanel());
        jframe.getContentPane().add(jbutton);
        jbutton.addActionListener(new IconToggleListener());
        jframe.setDefaultCloseOperation(3);
        jframe.setVisible(true);
    }

    // Decodes the string table from two encoded sections, each with its own key.
    private static String[] decodeStrings() {
        String[] strings = new String[4];
        int i = 0;
        String s = "";
        int len = "".length();
        char key = '@';
        int ch = -1;
        int xorKey = 85;
        boolean secondPart = false;
        while (true) {
            ch++;
            strings[i++] = decode(xorKey, toChars(s.substring(ch, ch + key)));
            if ((ch += key) < len) {
                key = s.charAt(ch);
            } else if (!secondPart) {
                secondPart = true;
                s = "";
                len = "".length();
                key = '\r';
                ch = -1;
                xorKey = 114;
            } else {
                return strings;
            }
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 124;
                break;
            case 1:
                mask = 119;
                break;
            case 2:
                mask = 14;
                break;
            case 3:
                mask = 31;
                break;
            case 4:
                mask = 66;
                break;
            case 5:
                mask = 126;
                break;
            default:
                mask = 16;
                break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
    
}
