package com.elrorio.ftpapplet;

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

public class StatusIconPanel extends JPanel {

    private static final String primaryIconPath = xorDecode(toXorChars(""));
    private static final String secondaryIconPath = xorDecode(toXorChars(""));
    private static ImageIcon primaryIcon = null;
    private static ImageIcon secondaryIcon = null;

    /** The label for the message text. */
    private JLabel textLabel = null;

    private StatusIconPanel(ImageIcon icon, boolean showMessage) {

        // Place the text directly below and centered on the icon
        setLayout(new GridLayout(showMessage ? 2 : 1, 1));

        // Place four pixels of padding above this panel
        setBorder(BorderFactory.createEmptyBorder(4, 1, 1, 1));

        setBackground(Color.WHITE);

        // Add a centered label for the image
        JLabel icon_label = new JLabel(icon);
        icon_label.setHorizontalAlignment(JLabel.CENTER);
        icon_label.setVerticalAlignment(JLabel.CENTER);
        add(icon_label);

        // Add a centered label for the message
        if (showMessage) {
            textLabel = new JLabel();
            textLabel.setHorizontalAlignment(JLabel.CENTER);
            textLabel.setVerticalAlignment(JLabel.CENTER);
            add(textLabel);
        }
    }

    /**
     * Returns the text currently being displayed on this icon panel.
     *
     * @return text currently displayed
     */
    public String getLabelText() {
        return (textLabel != null ? textLabel.getText() : null);
    }

    /**
     * Sets the text to be displayed on this icon panel.
     *
     * @param message New text
     */
    public void setLabelText(String message) {
        if (message != null && textLabel != null) {
            textLabel.setText(message);
        }
    }

    public static StatusIconPanel create(int iconType, boolean showMessage) {

        // Create the primary image
        if (primaryIcon == null) {

            try {
                BufferedImage image = ImageIO.read(StatusIconPanel.class.getResource(primaryIconPath));
                primaryIcon = new ImageIcon(scaleImage(image, 16, 16));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Create the secondary image
        if (secondaryIcon == null) {

            try {
                BufferedImage image = ImageIO.read(StatusIconPanel.class.getResource(secondaryIconPath));
                secondaryIcon = new ImageIcon(scaleImage(image, 16, 16));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        ImageIcon icon = (iconType == 0 ? primaryIcon : secondaryIcon);
        return (icon != null ? new StatusIconPanel(icon, showMessage) : null);
    }

    private static BufferedImage scaleImage(BufferedImage image, int width, int height) {

        BufferedImage scaledImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics2D graphics2D = scaledImage.createGraphics();
        graphics2D.addRenderingHints(new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY));
        graphics2D.drawImage(image, 0, 0, width, height, null);
        graphics2D.dispose();

        return scaledImage;
    }

    private static char[] toXorChars(String st) {
        char[] chars = st.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\031';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; ++i) {
            int key;
            switch (i % 5) {
                case 0: key = 'A'; break;
                case 1: key = '8'; break;
                case 2: key = 'J'; break;
                case 3: key = 'a'; break;
                default: key = '\031'; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
