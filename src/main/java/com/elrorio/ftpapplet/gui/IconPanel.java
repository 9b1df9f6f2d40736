package com.elrorio.ftpapplet.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class IconPanel extends JPanel {

    private IconPanel(ImageIcon icon, boolean withText) {
        setLayout(new GridLayout(withText ? 2 : 1, 1));
        setBorder(BorderFactory.createEmptyBorder(4, 1, 1, 1));
        setBackground(Color.WHITE);
        JLabel iconLabel = new JLabel(icon);
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        iconLabel.setVerticalAlignment(SwingConstants.CENTER);
        add(iconLabel);
        if (withText) {
            textLabel = new JLabel();
            textLabel.setHorizontalAlignment(SwingConstants.CENTER);
            textLabel.setVerticalAlignment(SwingConstants.CENTER);
            add(textLabel);
        }
    }

    public String getText() {
        return textLabel != null ? textLabel.getText() : null;
    }

    public void setText(String text) {
        if (text != null) {
            textLabel.setText(text);
        }
    }

    private JLabel textLabel = null;
    private static final String[] labels;
    private static final String upText;
    private static final String downText;
    private static ImageIcon upIcon = null;
    private static ImageIcon downIcon = null;

    private static final int[] abyKeyPad = new int[]{
            'u', 'n', 'p', 'W', 'C', 'l', '5'
    };

    // Decodes the string table in two passes with different seeds
    static {
        String s = "";
        int i = 0;
        String[] strings = new String[4];
        int length = s.length();
        int j = -1;
        int k = 39;
        do strings[i++] = decodeString(106, toXorChars(s.substring(++j, j + k))); while ((j += k) < length && (k = s.charAt(j)) >= 0);
        s = "";
        length = s.length();
        j = -1;
        k = 37;
        do strings[i++] = decodeString(72, toXorChars(s.substring(++j, j + k))); while ((j += k) < length && (k = s.charAt(j)) >= 0);
        labels = strings;
        upText = labels[0];
        downText = labels[1];
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    private static String decodeString(final int seed, char[] abyKey) {
        for (int i = 0, len = abyKey.length; i < len; i += 1) {
            char c = abyKey[i];
            c ^= seed ^ abyKeyPad[i % 7];
            abyKey[i] = c;
        }
        return new String(abyKey).intern();
    }

    public static IconPanel createIconPanel(int direction, boolean withText) {
        if (upIcon == null) {
            try {
                BufferedImage bufImg = ImageIO.read(IconPanel.class.getResource(labels[2]));
                upIcon = new ImageIcon(scaleImage(bufImg, 16, 16));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (downIcon == null) {
            try {
                BufferedImage bufImg = ImageIO.read(IconPanel.class.getResource(labels[3]));
                downIcon = new ImageIcon(scaleImage(bufImg, 16, 16));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ImageIcon icon = direction == 0 ? upIcon : downIcon;
        return icon != null ? new IconPanel(icon, withText) : null;
    }

    private static BufferedImage scaleImage(BufferedImage sbi, int dWidth, int dHeight) {
        BufferedImage dbi = new BufferedImage(dWidth, dHeight, BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics2D g = dbi.createGraphics();
        RenderingHints hnts = new RenderingHints(
                RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY
        );
        g.addRenderingHints(hnts);
        g.drawImage(sbi, 0, 0, dWidth, dHeight, null);
        g.dispose();
        return dbi;
    }

}
