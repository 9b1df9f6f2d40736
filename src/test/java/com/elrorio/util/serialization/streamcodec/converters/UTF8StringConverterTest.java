package com.elrorio.util.serialization.streamcodec.converters;

import com.elrorio.util.serialization.streamcodec.Converter;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class UTF8StringConverterTest {

    @Test
    public void encodesAndDecodesUtf8() throws Exception {
        UTF8StringConverter converter = new UTF8StringConverter();
        byte[] bytes = (byte[]) converter.encode("\u00e9t\u00e9");
        assertArrayEquals(new byte[]{(byte) 0xc3, (byte) 0xa9, 't', (byte) 0xc3, (byte) 0xa9}, bytes);
        assertEquals("\u00e9t\u00e9", converter.decode(bytes));
    }

    @Test
    public void valuesOfTheWrongTypeFailAsConvertionException() {
        UTF8StringConverter converter = new UTF8StringConverter();
        try {
            converter.encode(42);
            fail();
        } catch (Converter.ConvertionException expected) {
        }
        try {
            converter.decode("not bytes");
            fail();
        } catch (Converter.ConvertionException expected) {
        }
    }
}
