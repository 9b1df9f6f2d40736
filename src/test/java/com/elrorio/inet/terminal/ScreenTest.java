package com.elrorio.inet.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ScreenTest {

    private static void type(Screen screen, String text) {
        for (char ch : text.toCharArray()) {
            screen.getCursor().getCell().setValue(ch);
            screen.getCursor().moveRight(1);
        }
    }

    @Test
    public void keepsTheCursorOnTheScreenAndScrollsTheTopRowIntoHistory() {
        Screen screen = new Screen(3, 10, 5);
        Screen.Cursor cursor = screen.getCursor();
        cursor.moveTo(0, 99);
        assertEquals(1, cursor.row());
        assertEquals(10, cursor.column());

        cursor.moveTo(1, 1);
        type(screen, "top");
        cursor.moveTo(3, 1);
        type(screen, "bottom");
        cursor.scrollUp();
        assertEquals(3, cursor.row());
        assertEquals("\r\nbottom\r\n\r\n", screen.toString());
        assertEquals(1, screen.getHistory().length);

        cursor.moveTo(2, 3);
        screen.eraseLine(1, 3);
        assertEquals("\r\ntom\r\n\r\n", screen.toString());
    }

    @Test
    public void inOriginModeTheCursorRowCountsFromTheTopMargin() {
        Screen screen = new Screen(6, 10, 0);
        screen.setMargins(3, 6);
        screen.setOriginMode(true);
        type(screen, "in");
        assertEquals("\r\n\r\nin\r\n\r\n\r\n\r\n", screen.toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAScrollingRegionOfFewerThanThreeRows() {
        new Screen(24, 80).setMargins(10, 11);
    }

    @Test
    public void erasesTheRectangleBetweenCursorAndTargetOrTheWholeScreen() {
        Screen screen = new Screen(3, 4, 0);
        for (int row = 1; row <= 3; row++) {
            screen.getCursor().moveTo(row, 1);
            type(screen, "abcd");
        }
        screen.getCursor().moveTo(1, 3);
        screen.erase(2, 2);
        assertEquals("ad\r\nad\r\nabcd\r\n", screen.toString());
        assertEquals(1, screen.getCursor().row());
        assertEquals(3, screen.getCursor().column());

        screen.getCell(3, 2).setTabstop(true);
        screen.clearTabs();
        assertFalse(screen.getCell(3, 2).isTabstop());
        screen.erase();
        assertEquals(3, screen.getCursor().column());
        assertEquals("\r\n\r\n\r\n", screen.toString());
        try {
            screen.getCell(4, 1);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void historyKeepsOnlyTheNewestRowsAndScrollingDownBringsTheLastOneBack() {
        Screen screen = new Screen(3, 5, 2);
        Screen.Cursor cursor = screen.getCursor();
        for (String line : new String[] {"one", "two", "three"}) {
            cursor.moveTo(1, 1);
            type(screen, line);
            cursor.moveTo(3, 1);
            cursor.scrollUp();
        }
        Cell[][] history = screen.getHistory();
        assertEquals(2, history.length);
        assertEquals('t', history[0][0].getValue());
        assertEquals('t', history[1][0].getValue());
        assertEquals('h', history[1][1].getValue());

        Screen copy = new Screen(screen);
        cursor.moveTo(1, 1);
        cursor.scrollDown();
        assertEquals(1, screen.getHistory().length);
        assertEquals('h', screen.getCell(1, 2).getValue());
        assertEquals(2, copy.getHistory().length);
        assertTrue(copy.getCell(1, 2).getValue() != 'h');
    }

    @Test
    public void refusesEmptyDimensionsAndANegativeHistory() {
        for (int[] args : new int[][] {{0, 80, 1}, {24, 0, 1}, {24, 80, -1}}) {
            try {
                new Screen(args[0], args[1], args[2]);
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
