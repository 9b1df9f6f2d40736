package com.elrorio.inet.terminal;

import static org.junit.Assert.assertEquals;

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
}
