package com.elrorio.util.net.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ConnectorTest {

    @Test
    public void wrapKeepsOperationExceptionsAndTakesTheCauseMessageOtherwise() {
        Connector.OperationException original = new Connector.OperationException("refused");
        assertSame(original, Connector.OperationException.wrap(original));

        IllegalStateException withMessage = new IllegalStateException("port closed");
        Connector.OperationException wrapped = Connector.OperationException.wrap(withMessage);
        assertEquals("port closed", wrapped.getMessage());
        assertSame(withMessage, wrapped.getCause());

        IllegalStateException noMessage = new IllegalStateException();
        assertEquals(noMessage.toString(), Connector.OperationException.wrap(noMessage).getMessage());
    }
}
