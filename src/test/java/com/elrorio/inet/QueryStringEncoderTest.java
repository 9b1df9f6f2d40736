package com.elrorio.inet;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class QueryStringEncoderTest {

    @Test
    public void joinsThePairsInOrderWithTheirValuesFormEncodedAsUtf8() throws Exception {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("user", "bob smith");
        query.put("path", "/in&out=1");
        query.put("name", "r\u00e9sum\u00e9.pdf");
        assertEquals("user=bob+smith&path=%2Fin%26out%3D1&name=r%C3%A9sum%C3%A9.pdf", QueryStringEncoder.encodeQuery(query));
        assertEquals("", QueryStringEncoder.encodeQuery(Collections.emptyMap()));
    }
}
