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

public class IconPanel extends JPanel {
  private static final String firstIconPath;
  private static final String secondIconPath;
  private JLabel textLabel;
  private static ImageIcon firstIcon;
  private static ImageIcon secondIcon;

  static {
    secondIconPath = decodeText(toXorChars(""));
    firstIconPath = decodeText(toXorChars(""));
    firstIcon = null;
    secondIcon = null;
  }

  private IconPanel(ImageIcon icon, boolean hasText) {
    this.textLabel = null;
    this.setLayout(new GridLayout(hasText ? 2 : 1, 1));
    this.setBorder(BorderFactory.createEmptyBorder(4, 1, 1, 1));
    this.setBackground(Color.white);
    JLabel iconLabel = new JLabel(icon);
    iconLabel.setHorizontalAlignment(0);
    iconLabel.setVerticalAlignment(0);
    this.add(iconLabel);
    if (hasText) {
      this.textLabel = new JLabel();
      this.textLabel.setHorizontalAlignment(0);
      this.textLabel.setVerticalAlignment(0);
      this.add(this.textLabel);
    }

  }

  public String getText() {
    return this.textLabel != null ? this.textLabel.getText() : null;
  }

  public void setText(String text) {
    if (text != null) {
      this.textLabel.setText(text);
    }

  }

  public static IconPanel create(int index, boolean hasText) {
    if (firstIcon == null) {
      try {
        BufferedImage image = ImageIO.read(IconPanel.class.getResource(firstIconPath));
        firstIcon = new ImageIcon(scaleImage(image, 16, 16));
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    if (secondIcon == null) {
      try {
        BufferedImage image = ImageIO.read(IconPanel.class.getResource(secondIconPath));
        secondIcon = new ImageIcon(scaleImage(image, 16, 16));
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    ImageIcon icon = index == 0 ? firstIcon : secondIcon;
    return icon != null ? new IconPanel(icon, hasText) : null;
  }

  private static BufferedImage scaleImage(BufferedImage image, int width, int height) {
    BufferedImage scaledImg = new BufferedImage(width, height, 3);
    Graphics2D gd = scaledImg.createGraphics();
    gd.addRenderingHints(new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY));
    gd.drawImage(image, 0, 0, width, height, null);
    gd.dispose();
    return scaledImg;
  }

  private static char[] toXorChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length < 2) cs[0] ^= 'q';
    return cs;
  }

  private static String decodeText(char[] cs) {
    char[] out = cs;
    for (int i = 0, toXor = out.length; toXor > i; i++) {
      out[i] = (char) (out[i] ^ switch (i % 5) {
        case 0:
          yield 19;
        case 1:
          yield 48;
        case 2:
          yield 10;
        case 3:
          yield 47;
        default:
          yield 113;
      });
    }
    return new String(out).intern();
  }
}
