package com.elrorio.util.serialization.xml.sax;

import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class NameFinderTest {

    @Test
    public void findsBuildersByNameIgnoringCaseAndRejectsUnknownNames() throws Exception {
        Builder builder = new CompoundBuilderStub();
        Map<String, Builder> builders = new HashMap<String, Builder>();
        builders.put("Codec", builder);
        NameFinder finder = new NameFinder(builders);
        assertSame(builder, finder.find("codec", Collections.emptyMap()));
        assertSame(builder, finder.find("CODEC", Collections.emptyMap()));
        try {
            finder.find("bean", Collections.emptyMap());
            fail();
        } catch (BuilderFinder.FindException expected) {
            assertEquals("Unsupported name: bean", expected.getMessage());
        }
    }

    private static class CompoundBuilderStub implements Builder {
        public void dataStart(String s, Map map) {
        }

        public void data(String s) {
        }

        public void dataEnd(String s) {
        }

        public boolean isCompleted() {
            return false;
        }

        public Object getResult() {
            return null;
        }
    }
}
