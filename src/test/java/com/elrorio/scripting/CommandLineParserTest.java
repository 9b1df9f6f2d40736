package com.elrorio.scripting;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;
import org.junit.Test;

public class CommandLineParserTest {

    @Test
    public void pairsKeysWithTheirValuesAndDropsBlankAndTrailingKeys() {
        Hashtable table = new CommandLineParser(
                new String[] {"-host", "a", " ", "x", "-port", "21", "-host", "b", "-verbose"}).getHashtable();

        assertEquals(2, table.size());
        assertEquals("b", table.get("-host"));
        assertEquals("21", table.get("-port"));
    }
}
