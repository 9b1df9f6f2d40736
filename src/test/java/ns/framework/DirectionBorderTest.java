package ns.framework;

import org.junit.Test;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import static org.junit.Assert.assertEquals;

public class DirectionBorderTest {

    private static final Color BACKGROUND = new Color(100, 100, 100);
    private static final int SHADOW = BACKGROUND.darker().getRGB();
    private static final int HIGHLIGHT = BACKGROUND.brighter().getRGB();
    private static final int BLANK = Color.WHITE.getRGB();

    /** Paints the border at offset (2, 3) in a 10x8 area of a 14x12 white image. */
    private static BufferedImage paint(DirectionBorder border) {
        BufferedImage image = new BufferedImage(14, 12, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 14, 12);
        JPanel component = new JPanel();
        component.setBackground(BACKGROUND);
        border.paintBorder(component, g, 2, 3, 10, 8);
        g.dispose();
        return image;
    }

    @Test
    public void theDefaultDrawsALoweredEtchAlongTheBottom() {
        BufferedImage image = paint(new DirectionBorder());
        assertEquals(SHADOW, image.getRGB(2, 3 + 6));
        assertEquals(SHADOW, image.getRGB(11, 3 + 6));
        assertEquals(HIGHLIGHT, image.getRGB(5, 3 + 7));
        assertEquals(BLANK, image.getRGB(5, 3));
        assertEquals(BLANK, image.getRGB(2, 3 + 5));
    }

    @Test
    public void eachSideGetsTwoLinesOnTheInsideOfTheArea() {
        BufferedImage top = paint(new DirectionBorder(SwingConstants.TOP, EtchedBorder.LOWERED));
        assertEquals(SHADOW, top.getRGB(6, 3));
        assertEquals(HIGHLIGHT, top.getRGB(6, 4));
        assertEquals(BLANK, top.getRGB(6, 10));

        BufferedImage left = paint(new DirectionBorder(SwingConstants.LEFT, EtchedBorder.LOWERED));
        assertEquals(SHADOW, left.getRGB(2, 6));
        assertEquals(HIGHLIGHT, left.getRGB(3, 6));

        BufferedImage right = paint(new DirectionBorder(SwingConstants.RIGHT, EtchedBorder.LOWERED));
        assertEquals(SHADOW, right.getRGB(11, 6));
        assertEquals(HIGHLIGHT, right.getRGB(10, 6));
        assertEquals(BLANK, right.getRGB(2, 6));
    }

    @Test
    public void raisedSwapsTheColours() {
        BufferedImage image = paint(new DirectionBorder(SwingConstants.TOP, EtchedBorder.RAISED));
        assertEquals(HIGHLIGHT, image.getRGB(6, 3));
        assertEquals(SHADOW, image.getRGB(6, 4));
    }
}
