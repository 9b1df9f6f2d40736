package com.elrorio.inet.mft.subsystems.web.ui.api.adhoctransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;

public class RevokeTransferRequestTest {

    @Test
    public void namedObjectsMakeThePartialRevoke() {
        RevokeTransferRequest request = new RevokeTransferRequest();
        assertFalse(request.isRevokePartially());
        request.setTransferObjectIds("a", "b", "a");
        assertTrue(request.isRevokePartially());
        assertEquals(new HashSet<String>(Arrays.asList("a", "b")), request.transferObjectIds);
    }

    @Test
    public void noOrNoneObjectIdsRevokeTheWholeTransfer() {
        RevokeTransferRequest request = new RevokeTransferRequest();
        request.setTransferObjectIds((String[]) null);
        assertTrue(request.transferObjectIds.isEmpty());
        assertFalse(request.isRevokePartially());
        request.setTransferObjectIds();
        assertFalse(request.isRevokePartially());
    }
}
