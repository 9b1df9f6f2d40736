package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.mft.subsystems.triggers.TriggerOrder;
import org.junit.Test;

public class TriggerValidatorRulesTest {

    private static final Class[] EVENTS = {String.class, Integer.class};

    @Test
    public void anOrderNeedsAnEventClassThatIsListed() {
        assertTrue(TriggerValidator.isOrderValid(new TriggerOrder(String.class, "a", "b"), EVENTS));
        assertFalse(TriggerValidator.isOrderValid(new TriggerOrder(Long.class, "a"), EVENTS));
        assertFalse("an order read without its event class", TriggerValidator.isOrderValid(new TriggerOrder(), EVENTS));
    }
}
