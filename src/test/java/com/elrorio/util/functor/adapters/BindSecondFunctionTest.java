package com.elrorio.util.functor.adapters;

import static org.junit.Assert.assertEquals;

import com.elrorio.util.functor.BinaryFunction;
import org.junit.Test;

public class BindSecondFunctionTest {

    private static final BinaryFunction<String, String, String> JOIN = new BinaryFunction<String, String, String>() {
        @Override
        public String evaluate(String first, String second) {
            return first + "/" + second;
        }
    };

    @Test
    public void theBoundValueGoesSecond() {
        BindSecondFunction<String, String, String> under = new BindSecondFunction<String, String, String>(JOIN, "root");
        assertEquals("file/root", under.evaluate("file"));
        assertEquals("other/root", under.evaluate("other"));
    }
}
