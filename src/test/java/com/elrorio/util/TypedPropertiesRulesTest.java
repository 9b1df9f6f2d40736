package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.Date;

import org.junit.Test;

public class TypedPropertiesRulesTest {

    @Test
    public void aDateThatIsNotANumberGivesTheDefaultWhileBoxedGettersReportIt() throws Exception {
        TypedProperties properties = new TypedProperties();
        properties.load(new StringReader("since=yesterday\nratio=\n"));
        Date fallback = new Date(7L);

        assertSame(fallback, properties.getDate("since", fallback));
        assertEquals(Double.valueOf(1.5), properties.getDouble("ratio", Double.valueOf(1.5)));
        try {
            properties.getDateOrDefault("since", fallback);
            fail("a boxed getter reports a value it can't parse");
        } catch (NumberFormatException expected) {
        }
    }
}
