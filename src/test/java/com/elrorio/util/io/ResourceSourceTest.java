package com.elrorio.util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.InputStream;
import org.junit.Test;

public class ResourceSourceTest {

    private static final String PRESENT = "java/lang/Object.class";

    @Test
    public void readsAResourceOfTheClassLoader() throws Exception {
        ResourceSource source = new ResourceSource(PRESENT, ClassLoader.getSystemClassLoader());
        assertTrue(source.readAllowed());
        InputStream in = source.getInputStream();
        try {
            assertEquals(0xCA, in.read());
        } finally {
            in.close();
        }
        assertTrue(new ResourceSource("org/junit/Test.class").readAllowed());
    }

    @Test
    public void aMissingResourceCannotBeRead() {
        ResourceSource source = new ResourceSource("no/such/resource.txt");
        assertFalse(source.readAllowed());
        try {
            source.getInputStream();
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void neverWrites() {
        ResourceSource source = new ResourceSource(PRESENT);
        assertFalse(source.writeAllowed());
        try {
            source.getOutputStream();
            fail();
        } catch (IOException expected) {
        }
    }

    @Test(expected = NullPointerException.class)
    public void aNameIsRequired() {
        new ResourceSource(null);
    }
}
