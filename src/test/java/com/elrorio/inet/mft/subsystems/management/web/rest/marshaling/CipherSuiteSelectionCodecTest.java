package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import org.junit.Test;

public class CipherSuiteSelectionCodecTest {

    public static class Service {
        @JsonSerialize(using = CipherSuiteSelectionCodec.Serializer.class)
        @JsonDeserialize(using = CipherSuiteSelectionCodec.Deserializer.class)
        public Integer cipherSuite;
    }

    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    public void writesTheSuiteNameAndReadsNamesOrNullBackToOftpCodes() throws Exception {
        Service service = new Service();
        service.cipherSuite = 4;
        assertEquals("{\"cipherSuite\":\"AES_RSA_SHA256\"}", mapper.writeValueAsString(service));

        assertEquals(Integer.valueOf(6),
                mapper.readValue("{\"cipherSuite\":\"AES_RSA_SHA512\"}", Service.class).cipherSuite);
        assertEquals(Integer.valueOf(0), mapper.readValue("{\"cipherSuite\":null}", Service.class).cipherSuite);
        try {
            mapper.readValue("{\"cipherSuite\":\"ROT13\"}", Service.class);
            fail("an unknown cipher suite name was accepted");
        } catch (JsonMappingException expected) {
        }
    }
}
