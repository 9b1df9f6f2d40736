package com.elrorio.inet.lb.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class AlloyThemeTest {

    @Test
    public void equalWhenNameAndClassNameAreEqual() {
        AlloyTheme theme = new AlloyTheme("Glass", "com.example.GlassTheme");

        assertEquals(theme, new AlloyTheme("Glass", "com.example.GlassTheme"));
        assertEquals(theme.hashCode(), new AlloyTheme("Glass", "com.example.GlassTheme").hashCode());
        assertFalse(theme.equals(new AlloyTheme("Glass", "com.example.Other")));
        assertFalse(theme.equals(new AlloyTheme("Other", "com.example.GlassTheme")));
        assertFalse(theme.equals(null));
        assertFalse(theme.equals("Glass"));
    }
}
