package com.elrorio.util.serialization.streamcodec.converters;

import com.elrorio.util.serialization.streamcodec.Converter;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class XmlConverterTest {

    @Test
    public void encodesAsBeanXmlAndDecodesBackToAnEqualValue() throws Exception {
        XmlConverter converter = new XmlConverter();
        List<String> value = new ArrayList<String>(Arrays.asList("one", "two"));
        byte[] xml = (byte[]) converter.encode(value);
        String text = new String(xml, StandardCharsets.UTF_8);
        assertTrue(text.startsWith("<?xml"));
        assertTrue(text.contains("<string>two</string>"));
        assertEquals(value, converter.decode(xml));
    }

    @Test
    public void dataThatIsNoBeanXmlFailsAsConvertionException() {
        try {
            new XmlConverter().decode("not xml".getBytes(StandardCharsets.UTF_8));
            fail();
        } catch (Converter.ConvertionException expected) {
        } catch (RuntimeException unexpected) {
            fail(unexpected.toString());
        }
    }
}
