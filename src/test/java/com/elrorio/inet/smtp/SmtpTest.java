package com.elrorio.inet.smtp;

import static org.junit.Assert.fail;

import org.junit.Test;

public class SmtpTest {

    @Test
    public void theStartStopsAtTheLicenceCheckBeforeItConnects() throws Exception {
        try {
            Smtp.main(new String[0]);
            fail("the SMTP client starts only behind a valid licence");
        } catch (RuntimeException refused) {
            // the licence validator refuses: no licence key is installed here
        }
    }
}
