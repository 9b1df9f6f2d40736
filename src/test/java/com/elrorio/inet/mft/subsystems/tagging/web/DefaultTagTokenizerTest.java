package com.elrorio.inet.mft.subsystems.tagging.web;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DefaultTagTokenizerTest {

    @Test
    public void joinsTagsWithSpacesQuotingThoseThatContainOne() {
        DefaultTagTokenizer tokenizer = new DefaultTagTokenizer();

        assertEquals("invoice \"annual report\" 2024", tokenizer.join("invoice", "annual report", "2024"));
        assertEquals("single", tokenizer.join("single"));
        assertEquals("", tokenizer.join());
        assertEquals("", tokenizer.join((String[]) null));
    }
}
