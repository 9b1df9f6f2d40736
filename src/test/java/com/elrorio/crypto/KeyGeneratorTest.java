package com.elrorio.crypto;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class KeyGeneratorTest {

    @Test
    public void theSelfTestMainDecryptsWhatItEncrypted() {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            KeyGenerator.main(new String[0]);
        } finally {
            System.setOut(original);
        }
        String printed = out.toString();
        assertTrue(printed, printed.contains("got key pair"));
        assertTrue(printed, printed.contains("Decrypted: this is only a test"));
    }
}
