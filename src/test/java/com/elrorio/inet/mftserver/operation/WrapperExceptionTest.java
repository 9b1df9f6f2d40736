package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elrorio.util.InUseException;
import com.elrorio.util.NoRowsUpdatedException;
import com.elrorio.util.NotFoundException2;

import org.junit.Test;

public class WrapperExceptionTest {

    @Test
    public void wrapsEachKnownCauseInItsOwnEntityType() {
        Throwable[] causes = {
            new NotFoundException2("no row"), new NoRowsUpdatedException("stale"), new InUseException("busy")};
        Class<?>[] types = {
            EntityNotFoundException.class, EntityOutOfDateException.class, EntityInUseException.class};
        for (int i = 0; i < causes.length; i++) {
            WrapperException wrapped = WrapperException.wrap(causes[i]);
            assertEquals(types[i], wrapped.getClass());
            assertSame(causes[i], wrapped.getCause());
        }
    }

    @Test
    public void keepsWrapperExceptionsAndWrapsOtherCausesPlain() {
        WrapperException already = new WrapperException("done");
        assertSame(already, WrapperException.wrap(already));

        IllegalStateException silent = new IllegalStateException();
        WrapperException plain = WrapperException.wrap(silent);
        assertEquals(WrapperException.class, plain.getClass());
        assertSame(silent, plain.getCause());
        assertEquals(silent.toString(), plain.getMessage());
        assertEquals("broken", WrapperException.wrap(new RuntimeException("broken")).getMessage());
    }
}
