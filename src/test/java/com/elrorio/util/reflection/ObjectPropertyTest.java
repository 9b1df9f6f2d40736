package com.elrorio.util.reflection;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ObjectPropertyTest {

    public static class Bean {
        private String title = "t";
        private boolean active = true;
        private int size;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public boolean isActive() { return active; }
        public void setSize(int size) {
            if (size < 0) {
                throw new IllegalArgumentException();
            }
            this.size = size;
        }
        public int getSize() { return size; }
    }

    private static Set<String> names(ObjectProperty[] properties) {
        Set<String> names = new HashSet<>();
        for (ObjectProperty property : properties) {
            names.add(property.getName() + ":" + property.getPropertyType().getName());
        }
        return names;
    }

    @Test
    public void readablePropertiesComeFromGettersAndBooleanIsMethods() {
        assertEquals(new HashSet<>(Arrays.asList("Title:java.lang.String")),
                names(ObjectProperty.getReadableProperties(Bean.class, String.class)));
        assertEquals(new HashSet<>(Arrays.asList("Active:boolean")),
                names(ObjectProperty.getReadableProperties(Bean.class, boolean.class)));
        assertEquals(new HashSet<>(Arrays.asList("Title:java.lang.String", "Size:int")),
                names(ObjectProperty.getWritableProperties(Bean.class)));
        assertEquals(new HashSet<>(Arrays.asList("Size:int")),
                names(ObjectProperty.getWritableProperties(Bean.class, int.class)));
    }

    @Test
    public void getAndSetGoThroughTheAccessors() throws Exception {
        Bean bean = new Bean();
        new ObjectProperty("Title", String.class).applySet(bean, "new");
        assertEquals("new", new ObjectProperty("Title", String.class).applyGet(bean));
        assertEquals(Boolean.TRUE, new ObjectProperty("Active", boolean.class).applyGet(bean));
        new ObjectProperty("Size", int.class).applySet(bean, 5);
        assertEquals(5, bean.getSize());
    }

    @Test
    public void missingOrFailingAccessorsRaisePropertyException() {
        Bean bean = new Bean();
        ObjectProperty[] unreadable = {new ObjectProperty("Active", Boolean.class), new ObjectProperty("Size", long.class)};
        for (ObjectProperty property : unreadable) {
            try {
                property.applyGet(bean);
                fail(property + " " + property.getPropertyType());
            } catch (PropertyException expected) {
            }
        }
        ObjectProperty[] unwritable = {new ObjectProperty("Active", boolean.class), new ObjectProperty("Size", int.class)};
        for (ObjectProperty property : unwritable) {
            try {
                property.applySet(bean, -1);
                fail(property.toString());
            } catch (PropertyException expected) {
            }
        }
    }

    @Test
    public void equalityUsesNameAndTypeOrderingUsesName() {
        ObjectProperty a = new ObjectProperty("A", int.class);
        assertEquals(a, new ObjectProperty("A", int.class));
        assertEquals(a.hashCode(), new ObjectProperty("A", int.class).hashCode());
        assertFalse(a.equals(new ObjectProperty("A", long.class)));
        assertFalse(a.equals(new ObjectProperty("B", int.class)));
        assertFalse(a.equals(null));
        assertTrue(a.compareTo(new ObjectProperty("B", long.class)) < 0);
        assertEquals(0, a.compareTo(new ObjectProperty("A", long.class)));
    }
}
