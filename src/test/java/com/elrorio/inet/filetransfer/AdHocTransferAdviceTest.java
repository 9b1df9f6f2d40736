package com.elrorio.inet.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.elrorio.inet.mftserver.operation.AdHocTransferType;
import java.util.Collections;
import org.junit.Test;

public class AdHocTransferAdviceTest {

    private static AdHocTransferAdvice advice() {
        return new AdHocTransferAdvice("advice-1", AdHocTransferType.EMAIL, "domain", "ann",
                Collections.<AdHocTransferObject>emptyList());
    }

    @Test
    public void advicesAreTheSameByIdAndRequireTheirKeyFields() {
        AdHocTransferAdvice first = advice();
        AdHocTransferAdvice same = new AdHocTransferAdvice("advice-1", AdHocTransferType.EMAIL, "other", "bob",
                Collections.<AdHocTransferObject>emptyList());
        assertEquals(first, same);
        assertEquals(first.hashCode(), same.hashCode());
        first.setId("advice-2");
        assertNotEquals(first, same);

        assertEquals("", first.getSubject());
        assertEquals("", first.getMessage());
        String[] badIds = {null, ""};
        for (String id : badIds) {
            try {
                first.setId(id);
                fail(String.valueOf(id));
            } catch (RuntimeException expected) {
            }
        }
        try {
            first.setType(null);
            fail();
        } catch (RuntimeException expected) {
        }
        assertEquals("advice-2", first.getId());
    }
}
