package com.elrorio.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LeftBoundBinaryEvaluatorTest {

    private static final BiFunction<String, String, String> JOIN = new BiFunction<String, String, String>() {
        @Override
        public String apply(String first, String second) {
            return first + "/" + second;
        }
    };

    @Test
    public void theBoundValueIsTheLeftArgument() {
        LeftBoundBinaryEvaluator<String, String, String> under =
                new LeftBoundBinaryEvaluator<String, String, String>(JOIN, "root");
        assertEquals("root/file", under.evaluate("file"));
    }
}
