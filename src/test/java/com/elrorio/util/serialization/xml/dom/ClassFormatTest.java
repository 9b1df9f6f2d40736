package com.elrorio.util.serialization.xml.dom;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class ClassFormatTest {

    public enum Color { RED, GREEN }

    public static class Inner {
        private String label;
        public String getLabel() { return label; }
        public void setLabel(String label) { this.label = label; }
    }

    public static class Outer {
        private String name;
        private Color color;
        private Inner inner;
        private String unset;
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public Color getColor() { return color; }
        public void setColor(Color color) { this.color = color; }
        public Inner getInner() { return inner; }
        public void setInner(Inner inner) { this.inner = inner; }
        public String getUnset() { return unset; }
        public void setUnset(String unset) { this.unset = unset; }
        public String getComputed() { return "read only"; }
    }

    public static class Listed extends Inner {
        public String getItem(int index) { return "item" + index; }
    }

    private static ClassFormat format() {
        Map<Object, Object> formats = new HashMap<>();
        formats.put(String.class, new StringFormat());
        Map<Object, Object> names = new HashMap<>();
        names.put(Outer.class, "outer");
        names.put(Inner.class, "inner-bean");
        return new ClassFormat(formats, names);
    }

    private static Document document() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    @Test
    public void storesGettersAsNestedElementsAndRestoresThroughSetters() throws Exception {
        Outer outer = new Outer();
        outer.setName("n1");
        outer.setColor(Color.GREEN);
        Inner inner = new Inner();
        inner.setLabel("deep");
        outer.setInner(inner);

        Document doc = document();
        Element root = doc.createElement("root");
        ClassFormat format = format();
        format.store(outer, root, doc);

        Element classElement = (Element) root.getFirstChild();
        assertEquals("outer", classElement.getNodeName());
        assertEquals(0, classElement.getElementsByTagName("Unset").getLength());
        assertEquals("GREEN", classElement.getElementsByTagName("Color").item(0).getTextContent());
        assertEquals("inner-bean", classElement.getElementsByTagName("Inner").item(0).getFirstChild().getNodeName());
        assertEquals("read only", classElement.getElementsByTagName("Computed").item(0).getTextContent());

        Outer restored = (Outer) format.restore(root, doc);
        assertEquals("n1", restored.getName());
        assertEquals(Color.GREEN, restored.getColor());
        assertEquals("deep", restored.getInner().getLabel());
        assertNull(restored.getUnset());
    }

    @Test
    public void unknownClassesAndNamesAreRejected() throws Exception {
        Document doc = document();
        try {
            format().store(new Object() {
                public String getX() { return "x"; }
            }, doc.createElement("root"), doc);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        Element root = doc.createElement("root");
        root.appendChild(doc.createElement("stranger"));
        try {
            format().restore(root, doc);
            fail();
        } catch (DomFormat.FormatException expected) {
        }
        Element badEnum = doc.createElement("root");
        Element outer = doc.createElement("outer");
        Element color = doc.createElement("Color");
        color.setTextContent("BLUE");
        outer.appendChild(color);
        badEnum.appendChild(outer);
        try {
            format().restore(badEnum, doc);
            fail();
        } catch (DomFormat.FormatException expected) {
        }
    }

    @Test
    public void aGetterWithParametersIsLeftOut() throws Exception {
        Listed listed = new Listed();
        listed.setLabel("l1");
        Document doc = document();
        Element root = doc.createElement("root");
        Map<Object, Object> formats = new HashMap<>();
        formats.put(String.class, new StringFormat());
        Map<Object, Object> names = new HashMap<>();
        names.put(Listed.class, "listed");
        new ClassFormat(formats, names).store(listed, root, doc);

        Element classElement = (Element) root.getFirstChild();
        assertEquals("l1", classElement.getElementsByTagName("Label").item(0).getTextContent());
        assertEquals(0, classElement.getElementsByTagName("Item").getLength());
    }
}
