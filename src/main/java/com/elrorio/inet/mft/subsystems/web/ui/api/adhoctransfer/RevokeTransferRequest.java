/*
 * Holds the JSON body of a revoke call, with objectIds mapped the same way as in
 * ExtendTransferRequest. It also owns a static revokeAllowed flag that AdHocTransferResource reads
 * and toggles in its revoke and extend handlers.
 */
package com.elrorio.inet.mft.subsystems.web.ui.api.adhoctransfer;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class RevokeTransferRequest {

    @JsonIgnore
    public String transferId;

    @JsonIgnore
    public Set<String> transferObjectIds;

    /**
     * A static field, so one value is shared by every instance and every request thread.
     */
    private static boolean revokeAllowed;

    static {
        // A static boolean starts as false, so this block sets the flag to true when the class
        // loads.
        if (!isRevokeAllowed()) {
            setRevokeAllowed(true);
        }
    }

    @JsonProperty("objectIds")
    public void setTransferObjectIds(String... objectIds) {
        // Null gives an empty set, and duplicate ids are stored once.
        this.transferObjectIds = objectIds != null ? new HashSet<>(Arrays.asList(objectIds)) : Collections.<String>emptySet();
    }

    public boolean isRevokePartially() {
        return transferObjectIds != null && !transferObjectIds.isEmpty();
    }

    public static void setRevokeAllowed(boolean revokeAllowed) {
        RevokeTransferRequest.revokeAllowed = revokeAllowed;
    }

    public static boolean isRevokeAllowed() {
        return revokeAllowed;
    }

    /**
     * Always the negation of isRevokeAllowed.
     */
    public static boolean isRevokeDisabled() {
        return !isRevokeAllowed();
    }
}
