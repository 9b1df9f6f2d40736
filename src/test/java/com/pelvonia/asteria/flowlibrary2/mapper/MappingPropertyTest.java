package com.pelvonia.asteria.flowlibrary2.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class MappingPropertyTest {

    @Test
    public void assignAcceptsOnlyAPropertyOfTheSameName() {
        MappingProperty property = new MappingProperty("Mapping");
        property.assign(new MappingProperty("Mapping"));
        try {
            property.assign(new MappingProperty("Other"));
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void cloneIsASeparateCopyWithTheSameName() {
        MappingProperty property = new MappingProperty("Mapping");
        MappingProperty copy = (MappingProperty) property.clone();
        assertNotSame(property, copy);
        assertEquals("Mapping", copy.getName());
        assertEquals(MappingProperty.PROPERTY_MAPPING, copy.getType());
    }
}
