package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvonia.asteria.flowlibrary2.stream.Record;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class IStreamStrategyValuesFBTest {

    /** A record cursor over the given rows; nextRecord() moves on, null after the last. */
    private static Record rows(String[] rows, int index, boolean[] closed) {
        return (Record) Proxy.newProxyInstance(Record.class.getClassLoader(), new Class<?>[] {Record.class},
            (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getRowIndex": return index;
                    case "nextRecord": return index + 1 < rows.length ? rows(rows, index + 1, closed) : null;
                    case "closeResources": closed[0] = true; return null;
                    default: throw new UnsupportedOperationException(method.getName());
                }
            });
    }

    /** A strategy writing header, one line per record, footer; a null header/footer keeps the defaults. */
    private static IStreamStrategyValuesFB strategy(String header, String[] rows, String footer, boolean[] closed) {
        InvocationHandler handler = (proxy, method, args) -> {
            switch (method.getName()) {
                case "getRecord": return rows.length == 0 ? null : rows(rows, 0, closed);
                case "getRecordAsBytes":
                    return (rows[((Record) args[0]).getRowIndex()] + "\n").getBytes(StandardCharsets.US_ASCII);
                case "getHeaderBytes":
                    if (header != null) return header.getBytes(StandardCharsets.US_ASCII);
                    break;
                case "getFooterBytes":
                    if (footer != null) return footer.getBytes(StandardCharsets.US_ASCII);
                    break;
                default:
            }
            if (method.isDefault()) return InvocationHandler.invokeDefault(proxy, method, args);
            throw new UnsupportedOperationException(method.getName());
        };
        return (IStreamStrategyValuesFB) Proxy.newProxyInstance(IStreamStrategyValuesFB.class.getClassLoader(),
            new Class<?>[] {IStreamStrategyValuesFB.class}, handler);
    }

    private static String readAll(InputStream in, int chunk) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[chunk];
        int n;
        while ((n = in.read(buffer, 0, chunk)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("US-ASCII");
    }

    @Test
    public void streamsHeaderRecordsAndFooterInOrderWhateverTheReadSize() throws Exception {
        String[] rows = {"alpha", "bravo", "charlie"};
        // header, records and footer cut by a small read are finished on the next read
        String expected = "H;alpha\nbravo\ncharlie\n;F";
        for (int chunk : new int[] {1, 3, 5, 64}) {
            InputStream in = strategy("H;", rows, ";F", new boolean[1]).getValuesDataInputStream(null, null);
            assertEquals("read size " + chunk, expected, readAll(in, chunk));
            assertEquals(-1, in.read());
        }
    }

    @Test
    public void noRecordsAndDefaultHeaderFooterGiveAnEmptyStream() throws Exception {
        InputStream in = strategy(null, new String[0], null, new boolean[1]).getValuesDataInputStream(null, null);
        assertEquals(-1, in.read());
        in = strategy(null, new String[] {"x"}, null, new boolean[1]).getValuesDataInputStream(null, null);
        assertEquals("x\n", readAll(in, 8));
    }

    @Test
    public void closeFreesOnlyAnUnfinishedRecord() throws Exception {
        boolean[] closed = new boolean[1];
        InputStream in = strategy("", new String[] {"a", "b"}, "", closed).getValuesDataInputStream(null, null);
        assertEquals('a', in.read());
        in.close();
        assertTrue(closed[0]);

        closed[0] = false;
        in = strategy("", new String[] {"a"}, "", closed).getValuesDataInputStream(null, null);
        assertEquals("a\n", readAll(in, 16));
        in.close();
        assertEquals(false, closed[0]);
    }

    @Test
    public void aStreamExceptionBecomesAnIOException() throws Exception {
        IStreamStrategyValuesFB failing = (IStreamStrategyValuesFB) Proxy.newProxyInstance(
            IStreamStrategyValuesFB.class.getClassLoader(), new Class<?>[] {IStreamStrategyValuesFB.class},
            (proxy, method, args) -> {
                if (method.getName().equals("getRecord")) throw new StreamException(new IllegalStateException("broken"));
                if (method.isDefault()) return InvocationHandler.invokeDefault(proxy, method, args);
                throw new UnsupportedOperationException(method.getName());
            });
        try {
            failing.getValuesDataInputStream(null, null).read();
            throw new AssertionError("expected IOException");
        } catch (IOException e) {
            assertTrue(e.getCause() instanceof StreamException);
        }
    }
}
