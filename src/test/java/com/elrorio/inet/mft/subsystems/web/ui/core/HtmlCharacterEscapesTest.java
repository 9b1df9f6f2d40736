package com.elrorio.inet.mft.subsystems.web.ui.core;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

public class HtmlCharacterEscapesTest {

    /** JSON written with these escapes carries no raw HTML markup characters, yet reads back to the same text. */
    @Test
    public void htmlMarkupCharactersAreEscapedInJson() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        mapper.getFactory().setCharacterEscapes(new HtmlCharacterEscapes());
        String text = "<script>alert('x' & \"y\")</script>/ok";

        String json = mapper.writeValueAsString(text);

        assertEquals("\"\\u003Cscript\\u003Ealert(\\u0027x\\u0027 \\u0026 \\\"y\\\")\\u003C/script\\u003E/ok\"", json);
        assertEquals(text, mapper.readValue(json, String.class));
    }
}
