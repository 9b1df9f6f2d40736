package com.elrorio.inet;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.Test;

public class ListTokenizerTest {

    @Test
    public void splitsAnAddressListOutsideQuotesAndComments() {
        ListTokenizer tokenizer = new ListTokenizer(
                "\"Doe, John\" <jd@example.com>, b@example.org; c@example.net (Carl, Jr.)");
        List<String> values = new ArrayList<String>();
        for (Enumeration<?> items = tokenizer.getItems(); items.hasMoreElements();) {
            values.add(((GlobalFlags) items.nextElement()).getValue());
        }
        assertEquals("[jd@example.com, b@example.org, c@example.net]", values.toString());
        assertEquals(false, new ListTokenizer(null).getItems().hasMoreElements());
    }
}
