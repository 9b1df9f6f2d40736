package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import org.junit.Test;

public class AS2ReceiptTypeCodecTest {

    public static class Partner {
        @JsonSerialize(using = AS2ReceiptTypeCodec.Serializer.class)
        @JsonDeserialize(using = AS2ReceiptTypeCodec.Deserializer.class)
        public String receiptType;
    }

    private final ObjectMapper mapper = new ObjectMapper();

    private String write(String code) throws Exception {
        Partner partner = new Partner();
        partner.receiptType = code;
        return mapper.writeValueAsString(partner);
    }

    @Test
    public void writesTheTypeNameForTheStoredCodeAndNullForNone() throws Exception {
        assertEquals("{\"receiptType\":\"ASYNC\"}", write("async"));
        assertEquals("{\"receiptType\":\"SYNC\"}", write("SYNC"));
        assertEquals("{\"receiptType\":null}", write(""));
    }

    @Test
    public void readsTheTypeNameBackToItsCodeAndRefusesUnknownNames() throws Exception {
        assertEquals("none", mapper.readValue("{\"receiptType\":\"NONE\"}", Partner.class).receiptType);
        assertEquals("async", mapper.readValue("{\"receiptType\":\"ASYNC\"}", Partner.class).receiptType);
        assertNull(mapper.readValue("{\"receiptType\":\"\"}", Partner.class).receiptType);
        try {
            mapper.readValue("{\"receiptType\":\"async\"}", Partner.class);
            fail("the code is not a type name");
        } catch (JsonMappingException expected) {
        }
    }
}
