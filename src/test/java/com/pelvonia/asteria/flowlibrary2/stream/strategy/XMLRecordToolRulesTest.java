package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinition;
import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinitionBuilder;
import com.pelvonia.asteria.flowlibrary2.stream.FieldType;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamType;
import com.pelvonia.asteria.value.Value;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.junit.Test;

public class XMLRecordToolRulesTest {

    private static XMLStreamReader readerAt(String xml, String element) throws Exception {
        XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(xml));
        while (!(reader.isStartElement() && reader.getLocalName().equals(element))) {
            reader.next();
        }
        return reader;
    }

    private static String written(boolean xml11, String text) throws Exception {
        StringWriter out = new StringWriter();
        XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
        writer.writeStartDocument("UTF-8", xml11 ? "1.1" : "1.0");
        XMLRecordTool.writeRecord(writer, new Value[] {new Value(text)}, xml11);
        XMLRecordTool.writeRecord(writer, (Value[]) null, xml11);
        writer.close();
        String xml = out.toString();
        return xml.substring(xml.indexOf("?>") + 2);
    }

    @Test
    public void xml11RecordsReplaceOnlyNulWhileXml10RecordsReplaceEveryControlButTabAndLineBreaks() throws Exception {
        String text = "a\u0000b\u0001c\td\ne\rf\u001fg";
        assertEquals("<R><V i=\"0\">a b&#x1;c\td\ne&#xd;f&#x1f;g</V></R>", written(true, text));
        assertEquals("<R><V i=\"0\">a b c\td\ne\rf g</V></R>", written(false, text).replace("&#xd;", "\r"));
    }

    @Test
    public void theStreamTypeIsZeroUnlessTheReaderStandsOnAStreamTypeWithText() throws Exception {
        assertEquals(StreamType.CSV, XMLRecordTool.readStreamType(readerAt("<RS><ST>CSV</ST></RS>", "ST")));
        assertEquals(0, XMLRecordTool.readStreamType(readerAt("<RS><ST/></RS>", "ST")));
        assertEquals(0, XMLRecordTool.readStreamType(readerAt("<RS><ST>CSV</ST></RS>", "RS")));
        assertNull(XMLRecordTool.readFieldDefinition(readerAt("<RS><FD/></RS>", "RS"), StreamType.CSV));
    }

    @Test
    public void aNegativeFieldIndexIsRefused() throws Exception {
        try {
            XMLRecordTool.readFieldDefinition(readerAt("<FD><F n='a' t='String' i='-1'/></FD>", "FD"), StreamType.CSV);
            fail("a negative index must be refused");
        } catch (StreamException expected) {
            assertEquals("ASEX2079", expected.getMessage());
        }
    }

    @Test
    public void onlyTOrTrueMarksALogValueAsNull() throws Exception {
        FieldDefinitionBuilder builder = new FieldDefinitionBuilder();
        builder.addField("a", FieldType.STRING);
        builder.addField("b", FieldType.STRING);
        builder.addField("c", FieldType.STRING);
        FieldDefinition fd = builder.getDefinition();
        String xml = "<R><V i='0' nl='true'>x</V><V i='1' nl='F'>y</V><V i='2' nl='TRUE'>z</V></R>";
        assertArrayEquals(new String[] {null, "y", "z"}, XMLRecordTool.readRecord(readerAt(xml, "R"), fd, true));
    }
}
