package com.pelvonia.asteria.flowlibrary2.stream;

import com.pelvonia.asteria.flowengine2.compile.CompileException;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class StreamFactoryParameterListTest {

    private static final String NS = "http://www.pelvonia.com/asteria/flowlibrary/parameterlist";

    private static StreamFactoryParameterList factory(String format) throws Exception {
        StreamFactoryParameterList factory = (StreamFactoryParameterList) StreamFactory.getInstance(8);
        FieldDefinitionBuilder builder = new FieldDefinitionBuilder();
        builder.addField("id", FieldType.INTEGER);
        builder.addField("name", FieldType.STRING);
        factory.setFieldDefinition(builder.getDefinition());
        if (format != null) {
            factory.addProperty("OutputFormat", format);
        }
        return factory;
    }

    @Test
    public void theOutputFormatIsXmlUnlessSetToJson() throws Exception {
        assertEquals(1, factory(null).create().getOutputFormat());
        assertEquals(2, factory("JSON").create().getOutputFormat());
        assertEquals(1, factory("XML").create().getOutputFormat());
        try {
            factory("YAML");
            fail();
        } catch (CompileException expected) {
        }
    }

    @Test
    public void parsesAParameterListDocument() throws Exception {
        String xml = "<ParameterList xmlns=\"" + NS + "\"><Field name=\"id\"><Value>42</Value></Field>"
                + "<Field name=\"other\"><Value>x</Value></Field><Field name=\"name\"><Value>bob</Value></Field>"
                + "</ParameterList>";
        StreamDataObject stream = factory("JSON").create(xml.getBytes(StandardCharsets.UTF_8));
        assertTrue(stream instanceof StreamDataParameterList);
        assertEquals(2, ((StreamDataParameterList) stream).getOutputFormat());
        Record record = stream.getRecord();
        assertEquals(42, record.getValue(0).intValue());
        assertEquals("bob", record.getValue(1).strValue());

        String[] invalid = {"not xml", "<Other xmlns=\"" + NS + "\"/>"};
        for (String text : invalid) {
            try {
                factory(null).create(text.getBytes(StandardCharsets.UTF_8));
                fail(text);
            } catch (StreamException expected) {
            }
        }
        assertEquals(0, factory(null).createEmptyStream().getFieldDefinition().getFieldCount());
    }

    @Test
    public void aFactoryFromAStreamKeepsItsFormatAndEqualityNeedsTheSameFormat() throws Exception {
        StreamDataParameterList json = factory("JSON").create();
        StreamFactory copy = StreamFactory.getInstance(json);
        assertEquals(2, ((StreamFactoryParameterList) copy).create().getOutputFormat());
        assertEquals(StreamFactory.getInstance(json), copy);
        StreamFactoryParameterList xml = factory("XML");
        xml.setFieldDefinition(json.getFieldDefinition());
        assertFalse(xml.equals(copy));
        xml.addProperty("OutputFormat", "JSON");
        assertEquals(xml, copy);
    }
}
