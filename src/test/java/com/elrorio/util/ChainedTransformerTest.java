package com.elrorio.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChainedTransformerTest {

    @Test
    public void feedsTheFirstResultIntoTheSecond() {
        Transformer<String, Integer> length = new Transformer<String, Integer>() {
            @Override
            public Integer evaluate(String value) {
                return value.length();
            }
        };
        Transformer<Integer, String> stars = new Transformer<Integer, String>() {
            @Override
            public String evaluate(Integer value) {
                return value + "*";
            }
        };
        assertEquals("5*", length.andThen(stars).evaluate("hello"));
        assertEquals(Integer.valueOf(2), stars.andThen(length).evaluate(7));
    }
}
