package com.elrorio.util.gui.tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class BevelIcon implements Icon {
   private final int size;
   private final int depth;
   private final static String labels[];

   // Decodes the encoded label strings when the class is loaded.
   static {
      String[] decoded = new String[2];
      int index = 0;
      String encoded = "";
      int state = -1;
      outer: while (true) {
         int step = state;
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         int pos = 0;
         int limit = length;
         char[] buffer = chars;
         int phase;
         if (length <= 1) {
            phase = 0;
         } else {
            phase = 1;
         }
         while (true) {
            if (phase == 0) {
               char[] work = buffer;
               int at = pos;
               while (true) {
                  char ch = work[at];
                  int key;
                  switch (pos % 5) {
                     case 0:
                        key = 77;
                        break;
                     case 1:
                        key = 43;
                        break;
                     case 2:
                        key = 30;
                        break;
                     case 3:
                        key = 90;
                        break;
                     default:
                        key = 88;
                        break;
                  }
                  work[at] = (char) (ch ^ key);
                  pos++;
                  if (limit != 0) {
                     break;
                  }
                  work = buffer;
                  at = limit;
               }
               phase = 1;
               continue;
            }
            if (limit <= pos) {
               String value = new String(buffer).intern();
               switch (step) {
                  case 0:
                     decoded[index] = value;
                     labels = decoded;
                     break outer;
                  default:
                     decoded[index] = value;
                     index = 1;
                     encoded = "";
                     state = 0;
                     continue outer;
               }
            }
            phase = 0;
         }
      }
   }

   public BevelIcon(int size, int depth) {
      this.size = size;
      this.depth = depth;
   }

   @Override
   public void paintIcon(Component c, Graphics g, int x, int y) {
      Color color = c == null ? Color.GRAY : c.getBackground();
      int width = this.size / 2;
      int height = (int)((double)width * Math.pow(0.8D, (double)this.depth));
      int shiftY = -height;
      g.translate(x, y + 5 * this.size / 6);
      this.drawDarkEdges(g, color, height, shiftY);
      this.drawLightEdges(g, color, height, shiftY);
      this.drawTopLine(g, color, height);
      g.setColor(color);
      g.translate(-x, -y - 5 * this.size / 6);
   }

   @Override
   public int getIconWidth() {
      return this.size;
   }

   @Override
   public int getIconHeight() {
      return this.size;
   }

   @Override
   public String toString() {
      return labels[1] + this.size + labels[0] + this.depth + '}';
   }

   private void drawTopLine(Graphics g, Color color, int length) {
      g.setColor(color.brighter().brighter());
      g.drawLine(length, 0, 0, 0);
   }

   private void drawLightEdges(Graphics g, Color color, int startX, int startY) {
      g.setColor(color.brighter());
      g.drawLine(startX / 2, startY, startX, 0);
      g.drawLine(startX / 2, startY - 1, startX, -1);
   }

   private void drawDarkEdges(Graphics g, Color color, int startX, int startY) {
      g.setColor(color.darker());
      g.drawLine(startX / 2, startY, 0, 0);
      g.drawLine(startX / 2, startY - 1, 0, -1);
   }
}
