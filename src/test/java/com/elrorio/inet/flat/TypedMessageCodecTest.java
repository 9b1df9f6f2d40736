package com.elrorio.inet.flat;

import com.elrorio.inet.DefaultVisitable;
import com.elrorio.inet.Item;
import com.elrorio.inet.ItemType;
import com.elrorio.inet.SimpleMessage2;
import com.elrorio.inet.SimpleMessageVisitor;
import com.elrorio.inet.Visitable2;
import com.elrorio.util.io.DataCodec;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The flat console client's command reader: a command line is read up to its command word, which picks the
 * codec of the command; the command then reaches its handler. Directory entries list directories first.
 */
public class TypedMessageCodecTest {

    private static Visitable2 parse(String line) throws Exception {
        Map<String, DataCodec<Visitable2>> codecs = new HashMap<>();
        codecs.put("QUIT", new EmptyMessageCodec4("\n"));
        codecs.put("HELP", new EmptyMessageCodec2("\n"));
        return new TypedMessageCodec(codecs, "\n").read(new ByteArrayInputStream(line.getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void commandWordPicksTheCommandAndItsHandler() throws Exception {
        assertTrue(parse("quit\n") instanceof SimpleMessage2);
        assertTrue(parse("bogus\n") instanceof DefaultVisitable);

        Visitable2 help = parse("Help\n");
        assertTrue(help instanceof SimpleMessage);
        List<String> calls = new ArrayList<>();
        help.visit(new SimpleMessageVisitor() {
            public void visit(SimpleMessage simpleMessage) {
                calls.add("help");
            }

            public void visitSimpleMessage(SimpleMessage2 message) {
                calls.add("quit");
            }
        });
        assertEquals(Arrays.asList("help"), calls);
    }

    @Test
    public void entriesListDirectoriesFirstThenByName() {
        Item b = new Item("b.txt", ItemType.FILE, true, true, 10, 0);
        Item a = new Item("a.txt", ItemType.FILE, true, false, 20, 0);
        Item dir = new Item("z", ItemType.DIRECTORY, true, true, 0, 0);
        List<Item> items = new ArrayList<>(Arrays.asList(b, dir, a));
        items.sort(new EntryComparator());
        assertEquals(Arrays.asList(dir, a, b), items);
    }
}
