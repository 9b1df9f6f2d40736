package ns.framework;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 * Draws an etched line on only one edge, chosen by alignment; any other value paints nothing.
 * Insets are inherited from EtchedBorder, so space is still reserved on all four sides.
 */
public class DirectionBorder extends EtchedBorder
{

    int alignment =  SwingConstants.BOTTOM ;
    /**
     * Creates an etched border with no highlight and shadow colors.
     */
    public DirectionBorder()
    {

    }
    
    public DirectionBorder(int align , int etchType )
    {
        super(etchType) ;
        this.alignment = align ;    
    }
    
  /**
   * Paints the border for the specified component with the
   * specified position and size.
   * Overrides <code>EtchedBorder.paintBorder</code>.
   * @param c  the component for which this border is being painted
   * @param g  the paint graphics
   * @param x  the x position of the painted border
   * @param y  the y position of the painted border
   * @param width  the width of the painted border
   * @param height the height of the painted border
   */
  public  void paintBorder(Component c, Graphics g, int x, int y,
                           int width, int height) {

    int w = width;
    int h = height;

    // Shift the origin so the coordinates below are relative to the border; undone at the end.
    g.translate(x, y);

    g.setColor(etchType == LOWERED ? getShadowColor(c):getHighlightColor(c));
    switch (alignment) {
        case SwingConstants.TOP :
            g.drawLine(0, 0, w-1, 0);
            break ;
            
        case  SwingConstants.LEFT:
            g.drawLine(0, h-1, 0, 0);
            break ;
        case SwingConstants.BOTTOM:
            // For BOTTOM this line sits one pixel above the second pass, so with h=20 the lines
            // fall at y=18, then y=19.
            g.drawLine(0, h-2, w-1, h-2);
            break ;
        
        case SwingConstants.RIGHT: 
            g.drawLine(w-1, h-1, w-1, 0);
            break ;
            
    }
    
    g.setColor(etchType == LOWERED ? getHighlightColor(c):getShadowColor(c));
  
    switch (alignment) {
        case SwingConstants.TOP: 
            g.drawLine(0, 1, w-1, 1);
            break ;
        case SwingConstants.LEFT:
            g.drawLine(1, h-1, 1, 0);
            break ;
        case SwingConstants.BOTTOM:
            g.drawLine(0, h-1, w-1, h-1);
            break ;
        case SwingConstants.RIGHT:
            g.drawLine(w-2, h-1, w-2, 0);
            break ;
   }
   g.translate(-x, -y);
  }
}
