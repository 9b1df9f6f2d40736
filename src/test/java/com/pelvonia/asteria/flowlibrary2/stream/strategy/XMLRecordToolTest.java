package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinition;
import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinitionBuilderFixedString;
import com.pelvonia.asteria.flowlibrary2.stream.FieldFixedString;
import com.pelvonia.asteria.flowlibrary2.stream.FieldType;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamType;
import com.pelvonia.asteria.value.Value;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.XMLOutputFactory;

import org.junit.Test;

public class XMLRecordToolTest {

    /** A reader standing on the first start element of the given name. */
    private static XMLStreamReader readerAt(String xml, String element) throws Exception {
        XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(xml));
        while (!(reader.isStartElement() && reader.getLocalName().equals(element))) {
            reader.next();
        }
        return reader;
    }

    @Test
    public void aFixedLengthLayoutAndItsRecordsReadBackAsWritten() throws Exception {
        FieldDefinitionBuilderFixedString builder = new FieldDefinitionBuilderFixedString();
        builder.addField(new FieldFixedString("code", FieldType.STRING, 0, 4, 0));
        builder.addField(new FieldFixedString("price", FieldType.DECIMAL, 4, 8, 2));
        builder.addField(new FieldFixedString("blob", FieldType.BINARY, 12, 3, 0));

        StringWriter out = new StringWriter();
        XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
        writer.writeStartElement("RS");
        XMLRecordTool.writeStreamType(writer, StreamType.FIXED_STRING);
        XMLRecordTool.writeFieldDefinition(writer, builder.getDefinition());
        writer.writeStartElement("RD");
        XMLRecordTool.writeRecord(writer, new Value[] {new Value("a\u0001b"), new Value(Value.TYPE_DECIMAL),
                new Value(new byte[] {1, 2, 3})}, false);
        writer.writeEndElement();
        writer.writeEndElement();
        writer.close();
        String xml = out.toString();

        int type = XMLRecordTool.readStreamType(readerAt(xml, "ST"));
        assertEquals(StreamType.FIXED_STRING, type);
        FieldDefinition fd = XMLRecordTool.readFieldDefinition(readerAt(xml, "FD"), type);
        assertEquals(3, fd.getFieldCount());
        FieldFixedString price = (FieldFixedString) fd.getField("price");
        assertEquals(FieldType.DECIMAL, price.getType());
        assertEquals(4, price.getStartPos());
        assertEquals(8, price.getLength());
        assertEquals(2, price.getFractionLength());

        // a control character becomes a space, a null value stays null, binary is base64
        assertArrayEquals(new String[] {"a b", null, "AQID"}, XMLRecordTool.readRecord(readerAt(xml, "R"), fd, true));
    }

    @Test
    public void fieldsAreOrderedByIndexAndBadIndexesAreRefused() throws Exception {
        FieldDefinition fd = XMLRecordTool.readFieldDefinition(
                readerAt("<FD><F n='b' t='Integer' i='1'/><F n='a' t='String' i='0'/></FD>", "FD"), StreamType.CSV);
        assertEquals("a", fd.getField(0).getName());
        assertEquals(FieldType.INTEGER, fd.getField(1).getType());
        assertEquals(0, XMLRecordTool.readFieldDefinition(readerAt("<FD></FD>", "FD"), StreamType.CSV).getFieldCount());

        String[] bad = {
            "<FD><F n='a' t='String' i='0'/><F n='b' t='String' i='0'/></FD>",
            "<FD><F n='a' t='String' i='0'/><F n='b' t='String' i='2'/></FD>",
            "<FD><F n='a' t='Currency' i='0'/></FD>",
            "<FD><F n='a' t='String'/></FD>",
        };
        for (String xml : bad) {
            try {
                XMLRecordTool.readFieldDefinition(readerAt(xml, "FD"), StreamType.CSV);
                fail(xml);
            } catch (StreamException expected) {
            }
        }
    }
}
