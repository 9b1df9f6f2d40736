package com.elrorio.inet.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ScreenRulesTest {

    private static void type(Screen screen, String text) {
        for (char ch : text.toCharArray()) {
            screen.getCursor().getCell().setValue(ch);
            screen.getCursor().moveRight(1);
        }
    }

    @Test
    public void cursorMovesStayOnTheCurrentRowAndScrollingDownBelowTheTopOnlyMovesUp() {
        Screen screen = new Screen(4, 6, 2);
        Screen.Cursor cursor = screen.getCursor();
        cursor.moveTo(3, 4);
        cursor.moveLeft(9);
        assertEquals(3, cursor.row());
        assertEquals(1, cursor.column());
        cursor.moveEnd();
        assertEquals(6, cursor.column());
        cursor.moveHome();
        assertEquals(3, cursor.row());
        assertEquals(1, cursor.column());

        cursor.scrollDown();
        assertEquals(2, cursor.row());
        assertEquals(4, screen.toCellArray().length);
        assertEquals(0, screen.getHistory().length);
        try {
            screen.getCell(0, 1);
            fail("row 0 is above the screen");
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void marginsSetInOriginModeBoundTheCursorAndTheScrolling() {
        Screen screen = new Screen(5, 5, 3);
        type(screen, "A");
        screen.getCursor().moveTo(5, 1);
        type(screen, "E");
        screen.setOriginMode(true);
        screen.setMargins(2, 4);

        Screen.Cursor cursor = screen.getCursor();
        cursor.moveTo(9, 1);
        assertEquals(3, cursor.row());
        cursor.moveTo(1, 1);
        type(screen, "x");
        assertEquals("A\r\nx\r\n\r\n\r\nE\r\n", screen.toString());

        cursor.moveTo(3, 1);
        cursor.scrollUp();
        assertEquals(3, cursor.row());
        assertEquals("A\r\n\r\n\r\n\r\nE\r\n", screen.toString());
        assertEquals('x', screen.getHistory()[0][0].getValue());
    }

    @Test
    public void erasesTheRectangleToATargetRightOfTheCursor() {
        Screen screen = new Screen(3, 4, 0);
        for (int row = 1; row <= 3; row++) {
            screen.getCursor().moveTo(row, 1);
            type(screen, "abcd");
        }
        screen.getCursor().moveTo(1, 2);
        screen.erase(2, 3);
        assertEquals("ad\r\nad\r\nabcd\r\n", screen.toString());
    }
}
