package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinition;
import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinitionBuilder;
import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinitionBuilderFixedString;
import com.pelvonia.asteria.flowlibrary2.stream.FieldFixedString;
import com.pelvonia.asteria.flowlibrary2.stream.FieldType;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamType;
import com.pelvonia.asteria.value.Value;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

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

    @Test
    public void theContentFileElementReadsBackPathAndEncoding() throws Exception {
        StringWriter out = new StringWriter();
        XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
        writer.writeStartElement("CF");
        XMLRecordTool.writeContentFilePath(writer, "/data/in.csv");
        XMLRecordTool.writeContentFileEncoding(writer, "UTF-8");
        writer.writeEndElement();
        writer.close();

        Map<String, String> expected = new HashMap<String, String>();
        expected.put("CFP", "/data/in.csv");
        expected.put("CFE", "UTF-8");
        assertEquals(expected, XMLRecordTool.readContentFileElement(readerAt(out.toString(), "CF")));
        assertNull(XMLRecordTool.readContentFileElement(readerAt(out.toString(), "CFP")));
    }

    @Test
    public void logRecordsPlaceValuesByIndexAndKeepEmptyApartFromNull() throws Exception {
        FieldDefinitionBuilder builder = new FieldDefinitionBuilder();
        builder.addField("a", FieldType.STRING);
        builder.addField("b", FieldType.STRING);
        builder.addField("c", FieldType.STRING);
        FieldDefinition fd = builder.getDefinition();

        StringWriter out = new StringWriter();
        XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
        XMLRecordTool.writeRecord(writer, new String[] {"", null, "x"}, fd, false);
        writer.close();
        assertArrayEquals(new String[] {"", null, "x"}, XMLRecordTool.readRecord(readerAt(out.toString(), "R"), fd, true));

        String xml = "<R><V i='2'>first</V><V>no index</V><V i='7'>past the end</V><V i='1' nl='T'>hidden</V>"
                + "<V i='2'>second</V></R>";
        assertArrayEquals(new String[] {null, null, "second"}, XMLRecordTool.readRecord(readerAt(xml, "R"), fd, true));
        try {
            XMLRecordTool.readRecord(readerAt("<R><V i='x'>a</V></R>", "R"), fd, true);
            fail("a non-numeric index must be refused");
        } catch (StreamException expected) {
        }
    }

    @Test
    public void plainRecordsKeepDocumentOrderAndNeedTheRecordNamespace() throws Exception {
        String ns = StreamStrategyRecord.getNSURI();
        String xml = "<Record xmlns='" + ns + "'><Field>a</Field><Field null='true'>b</Field><Field>c</Field></Record>";
        assertArrayEquals(new String[] {"a", null, "c"}, XMLRecordTool.readRecord(readerAt(xml, "Record"), null, false));
        assertNull(XMLRecordTool.readRecord(readerAt(xml, "Field"), null, false));
        try {
            XMLRecordTool.readRecord(readerAt("<Record xmlns='" + ns + "'><Field xmlns=''>a</Field></Record>", "Record"),
                    null, false);
            fail("a field outside the record namespace must be refused");
        } catch (StreamException expected) {
        }
    }
}
