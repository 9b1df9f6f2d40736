package com.elrorio.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RightBoundBinaryEvaluatorTest {

    private static final BiFunction<String, String, String> JOIN = new BiFunction<String, String, String>() {
        @Override
        public String apply(String first, String second) {
            return first + "/" + second;
        }
    };

    @Test
    public void theBoundValueIsTheRightArgument() {
        RightBoundBinaryEvaluator<String, String, String> under =
                new RightBoundBinaryEvaluator<String, String, String>(JOIN, "root");
        assertEquals("file/root", under.evaluate("file"));
    }
}
