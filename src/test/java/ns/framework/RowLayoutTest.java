package ns.framework;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import org.junit.Test;

public class RowLayoutTest {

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
    public void centresTheRowOrAlignsItRightWithTheGapBetweenControls() {
        Component label = box(80, 20);
        Component field = box(100, 30);
        Container centred = row(new RowLayout(5), label, field);
        assertEquals(new Dimension(185, 30), centred.getPreferredSize());
        centred.doLayout();
        assertEquals(new Rectangle(57, 10, 80, 20), label.getBounds());
        assertEquals(new Rectangle(142, 5, 100, 30), field.getBounds());

        Container inset = new Container() {
            @Override
            public Insets getInsets() {
                return new Insets(0, 10, 0, 10);
            }
        };
        inset.setLayout(new RowLayout(5));
        inset.add(label);
        inset.add(field);
        inset.setSize(300, 40);
        inset.doLayout();
        assertEquals(57, label.getX());

        Container right = row(new RowLayout(5, 4, 1), label, field);
        right.doLayout();
        assertEquals(new Rectangle(115, 0, 80, 20), label.getBounds());
    }

    @Test
    public void givesTheFirstControlAMinimumWidthAndStretchesTheLastToTheEdge() {
        Component label = box(40, 20);
        Component field = box(100, 20);
        RowLayout layout = new RowLayout(5, 1, true);
        layout.setWidth1(90);
        Container parent = row(layout, label, field);
        parent.doLayout();
        assertEquals(new Rectangle(0, 10, 90, 20), label.getBounds());
        assertEquals(new Rectangle(95, 10, 205, 20), field.getBounds());
    }
}
