package com.elrorio.util.functor.adapters;

import static org.junit.Assert.assertEquals;

import com.elrorio.util.functor.BinaryFunction;
import org.junit.Test;

public class BindFirstFunctionTest {

    private static final BinaryFunction<String, String, String> JOIN = new BinaryFunction<String, String, String>() {
        @Override
        public String evaluate(String first, String second) {
            return first + "/" + second;
        }
    };

    @Test
    public void theBoundValueGoesFirst() {
        BindFirstFunction<String, String, String> under = new BindFirstFunction<String, String, String>(JOIN, "root");
        assertEquals("root/file", under.evaluate("file"));
        assertEquals("root/other", under.evaluate("other"));
    }
}
