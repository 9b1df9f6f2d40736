package com.pelvonia.imime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

public class EncoderFactoryTest {

    private static Encoder encoder(String name) throws Exception {
        return ((EncoderFactory) Class.forName("com.pelvonia.imime.EncoderFactory_" + name)
                .getDeclaredConstructor().newInstance()).createInstance();
    }

    private static String encode(String name, String text) throws Exception {
        return encoder(name).encode(new ByteBuffer(text.getBytes(StandardCharsets.ISO_8859_1))).toString("ISO-8859-1");
    }

    @Test
    public void eachNamedFactoryGivesTheEncoderOfItsTransferEncoding() throws Exception {
        String text = "Gr\u00fc\u00dfe = ok? a_b ";
        assertEquals("Gr=FC=DFe_=3D_ok=3F_a=5Fb_", encode("Q", text));
        assertEquals("Gr=FC=DFe =3D ok? a_b=20", encode("QUOTEDPRINTABLE", text));
        assertEquals("#0V%T\r\n`\r\n", encode("XUUENCODE", "Cat"));
        assertEquals(encode("UUENCODE", "Cat"), encode("XUUENCODE", "Cat"));

        byte[] hundred = new byte[100];
        for (int i = 0; i < hundred.length; i++) {
            hundred[i] = (byte) (i * 7);
        }
        String mime = Base64.getMimeEncoder().encodeToString(hundred);
        assertEquals(mime, encoder("BASE64").encode(new ByteBuffer(hundred)).toString("ISO-8859-1"));
        assertEquals(mime, encoder("B").encode(new ByteBuffer(hundred)).toString("ISO-8859-1"));
    }

    @Test
    public void decodesWhatItEncodes() throws Exception {
        String text = "Gr\u00fc\u00dfe = ok? a_b \r\n" + "long line ".repeat(12) + "\r\nend\t";
        for (String name : new String[] {"Q", "QUOTEDPRINTABLE", "BASE64", "UUENCODE"}) {
            Encoder encoder = encoder(name);
            ByteBuffer encoded = encoder.encode(new ByteBuffer(text.getBytes(StandardCharsets.ISO_8859_1)));
            assertEquals(name, text, encoder.decode(encoded).toString("ISO-8859-1"));
            for (String line : encoded.toString("ISO-8859-1").split("\r\n")) {
                // only the Q encoding of encoded words does not break lines
                assertTrue(name + ": " + line, name.equals("Q") || line.length() <= 76);
            }
        }
    }

    @Test
    public void sevenBitPassesOnlyAsciiCrLfTextWhileBinaryPassesAnything() throws Exception {
        assertEquals("line one\r\nline two", encode("7BIT", "line one\r\nline two"));
        assertEquals("Gr\u00fc\u00dfe\n\u0000", encode("BINARY", "Gr\u00fc\u00dfe\n\u0000"));
        for (String refused : new String[] {"Gr\u00fc\u00dfe", "bare\nLF", "ends with CR\r", "nul\u0000"}) {
            try {
                encode("7BIT", refused);
                fail("accepted as 7bit: " + refused);
            } catch (MIMEException e) {
                assertEquals(2, e.getCode());
            }
        }
    }
}
