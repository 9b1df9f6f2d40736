package com.elrorio.util.gui.tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class DirectionalBevelIcon implements Icon {
   private final boolean inverted;
   private final int size;

   public DirectionalBevelIcon(boolean inverted, int size) {
       this.inverted = inverted;
       this.size = size;
   }

   @Override
   public void paintIcon(Component c, Graphics g, int x, int y) {
       Color color = c == null ? Color.GRAY : c.getBackground();
       int width = size / 2;
       int depth = 0;
       int height = (int)((double)width * Math.pow(0.8, (double)depth));
       int shiftY = inverted ? height : -height;
       int baseY = y + 5 * size / 6 + (inverted ? -shiftY : 0);
       int dir = inverted ? 1 : -1;

       g.translate(x, baseY);
       drawDarkEdges(g, color, height, shiftY, dir);
       drawLightEdges(g, color, height, shiftY, dir);
       drawTopLine(g, color, height);
       g.setColor(color);
       g.translate(-x, -baseY);
   }

   @Override
   public int getIconWidth() {
       return size;
   }

   @Override
   public int getIconHeight() {
       return size;
   }

   private void drawTopLine(Graphics g, Color color, int length) {
       if (inverted) {
           g.setColor(color.darker().darker());
       } else {
           g.setColor(color.brighter().brighter());
       }
       g.drawLine(length, 0, 0, 0);
   }

   private void drawLightEdges(Graphics g, Color color, int startX, int startY, int dir) {
       g.setColor(color.brighter());
       g.drawLine(startX / 2, startY, startX, 0);
       g.drawLine(startX / 2, startY + dir, startX, dir);
   }

   private void drawDarkEdges(Graphics g, Color color, int startX, int startY, int dir) {
       g.setColor(color.darker());
       g.drawLine(startX / 2, startY, 0, 0);
       g.drawLine(startX / 2, startY + dir, 0, dir);
   }
}
