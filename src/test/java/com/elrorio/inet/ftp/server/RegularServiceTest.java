package com.elrorio.inet.ftp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.util.connection.Connection;
import java.lang.reflect.Proxy;
import java.util.Locale;
import org.junit.Test;

public class RegularServiceTest {

    private final RegularService service = new RegularService(new RegularService.Importer() {
        public String getWelcomeString() { return "ready"; }
        public Locale[] getLocales() { return new Locale[] {Locale.ENGLISH, Locale.GERMANY}; }
        public long getConnectionTimeout() { return 0; }
        public boolean getBlockPasvAttack() { return true; }
        public boolean getBlockBounceAttack() { return true; }
    });

    /** LANG matches a configured locale by language code ignoring case, and FEAT marks the current one with '*'. */
    @Test
    public void languagesAreMatchedByCodeAndTheCurrentOneIsMarked() {
        assertEquals(Locale.GERMANY, service.findLanguage("De"));
        assertNull(service.findLanguage("fr"));
        CommonSession session = new CommonSession(null, (Connection) Proxy.newProxyInstance(
            Connection.class.getClassLoader(), new Class<?>[] {Connection.class}, (p, m, a) -> null), false);
        session.setOption("language", Locale.GERMANY);
        assertEquals(" EN; DE*", service.getLanguagesLine(session));
    }
}
