package ns.framework;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

import org.junit.Test;

public class RowLayoutRulesTest {

    private static Component box(int width, int height) {
        Component component = new Component() {
        };
        component.setPreferredSize(new Dimension(width, height));
        return component;
    }

    private static Container row(RowLayout layout, Component... children) {
        Container parent = new Container();
        parent.setLayout(layout);
        for (Component child : children) {
            parent.add(child);
        }
        parent.setSize(300, 40);
        return parent;
    }

    @Test
    public void theSecondControlGetsItsMinimumWidthAndRowsCanSitAtTheBottom() {
        Component label = box(40, 20);
        Component field = box(60, 30);
        RowLayout layout = new RowLayout(5, 1, 3);
        layout.setWidth2(100);
        Container parent = row(layout, label, field);
        assertEquals(new Dimension(145, 30), parent.getPreferredSize());
        assertEquals(parent.getPreferredSize(), parent.getMinimumSize());
        parent.doLayout();
        assertEquals(new Rectangle(0, 20, 40, 20), label.getBounds());
        assertEquals(new Rectangle(45, 10, 100, 30), field.getBounds());
    }

    @Test
    public void hiddenControlsTakeNoRoom() {
        Component label = box(80, 20);
        Component hidden = box(50, 40);
        hidden.setVisible(false);
        Component field = box(100, 30);
        Container parent = row(new RowLayout(5, 1), label, hidden, field);
        assertEquals(new Dimension(185, 30), parent.getPreferredSize());
        parent.doLayout();
        assertEquals(85, field.getX());
    }
}
