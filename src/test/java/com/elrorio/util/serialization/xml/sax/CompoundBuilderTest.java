package com.elrorio.util.serialization.xml.sax;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CompoundBuilderTest {

    private static final Map<String, String> NO_ATTRIBUTES = Collections.emptyMap();

    private final List<String> events = new ArrayList<>();

    private final BuilderFinder finder = new BuilderFinder() {
        public Builder find(String element, Map map) throws FindException {
            if (!element.equals("item")) {
                throw new FindException(element);
            }
            return new Recording(element);
        }
    };

    private class Recording extends CompoundBuilder {
        private final StringBuilder text = new StringBuilder();
        private boolean completed;

        Recording(String name) {
            super(name, CompoundBuilderTest.this.finder);
        }

        protected void processDataStart(Map map) { events.add(name + " start"); }
        protected void processData(String s) { text.append(s); }
        protected void processDataEnd() {
            events.add(name + " end " + text);
            completed = true;
        }
        protected void processSubBuilderResult(Object obj) { events.add(name + " got " + obj); }
        public boolean isCompleted() { return completed; }
        public Object getResult() { return text.toString(); }
    }

    @Test
    public void nestedElementsGoToSubBuildersWhoseResultsReturnToTheParent() throws Exception {
        Recording list = new Recording("list");
        list.data("before start");
        list.dataEnd("list");
        list.dataStart("item", NO_ATTRIBUTES);
        assertTrue(events.isEmpty());

        list.dataStart("LIST", NO_ATTRIBUTES);
        list.data("own ");
        list.dataStart("item", NO_ATTRIBUTES);
        list.data("a");
        list.data("b");
        list.dataEnd("item");
        list.dataStart("item", NO_ATTRIBUTES);
        list.data("c");
        list.dataEnd("item");
        list.data("text");
        list.dataEnd("list");
        assertEquals("[list start, item start, item end ab, list got ab, item start, item end c, list got c,"
                + " list end own text]", events.toString());

        list.data("after end");
        list.dataEnd("list");
        assertEquals(8, events.size());
    }

    @Test
    public void unknownNestedElementIsInvalidData() throws Exception {
        Recording list = new Recording("list");
        list.dataStart("list", NO_ATTRIBUTES);
        try {
            list.dataStart("stranger", NO_ATTRIBUTES);
            fail();
        } catch (Builder.InvalidDataException e) {
            assertTrue(e.getCause() instanceof BuilderFinder.FindException);
        }
    }
}
