/*
 * Carries a license record, the descriptor classes it allows, two permission flags and a list of
 * network interfaces between manager endpoints. The constructor rejects null for the record, the
 * descriptor array and the interface array, and every field is final, so a message cannot change
 * after it is built. LicenseMsg$Assembler writes and reads these fields, and accept passes the
 * message to a handler that must be a LicenseMsg$Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.licensing.LicenseRecord;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.NetworkInterfaceInfo;

public class LicenseMsg extends ManagerMsg {

    private final LicenseRecord license;

    /**
     * These are classes, not names; the assembler sends each as Class.getName and loads it again
     * with Class.forName.
     */
    private final Class[] allowedDescriptors;

    private final boolean clientKeysAllowed;

    private final boolean accountQuotaAllowed;
    
    private final NetworkInterfaceInfo[] interfaces;

    /**
     * The two booleans are stored as given, while the three reference arguments must be non-null.
     */
    public LicenseMsg(final Session connection, final long id, final LicenseRecord license, final Class[] allowedDescriptors, final boolean clientKeysAllowed,
            final boolean accountQuotaAllowed, final NetworkInterfaceInfo[] interfaces) {
        super(connection, id);

        Assert.notNull(license);
        this.license = license;

        Assert.notNull(allowedDescriptors);
        this.allowedDescriptors = allowedDescriptors;

        this.clientKeysAllowed = clientKeysAllowed;
        this.accountQuotaAllowed = accountQuotaAllowed;

        Assert.notNull(interfaces);
        this.interfaces = interfaces;
    }

    public LicenseRecord getLicense() {
        return license;
    }

    /**
     * Returns the stored array reference itself, so any change a caller makes to its elements
     * shows up in this message.
     */
    public Class[] getAllowedDescriptors() {
        return allowedDescriptors;
    }

    public boolean isClientKeysAllowed() {
        return clientKeysAllowed;
    }

    public boolean isAccountQuotaAllowed() {
        return accountQuotaAllowed;
    }
    
    public NetworkInterfaceInfo[] getInterfaces() {
        return interfaces;
    }

    @Override
    public String getName() {
        // Uses entry 1 of the static text table, which is built once at class initialisation.
        return strings[1];
    }

    @Override
    public String getParametersString() {
        // Appends the numeric id to entry 0; an id of 42, for example, adds the characters 42 at
        // the end.
        return strings[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((LicenseMsg$Handler) handler).handle(this);
    }

    /**
     * A two-entry table shared by getName and getParametersString and decoded once when the class
     * is initialised.
     */
    private static final String[] strings = new String[]{
            decodeString(encodeChars("")), decodeString(encodeChars(""))
    };

    // single-character strings get an extra XOR before decoding
    private static char[] encodeChars(String str) {
        char[] ca = str.toCharArray();
        if (ca.length < 2) {
            ca[0] = (char) ((int) ca[0] ^ 0x27);
        }
        return ca;
    }

    // XORs each character with a five-value rotating key
    private static String decodeString(char[] ca) {
        // XORs each character in place with a key picked by i % 5, so position 5 reuses the key of
        // position 0, then interns the result so that equal texts share one instance.
        for (int i = 0, n = ca.length; i < n; i++) {
            int xorValue;
            switch (i % 5) {
                case 0:
                    xorValue = 2;
                    break;
                case 1:
                    xorValue = 94;
                    break;
                case 2:
                    xorValue = 43;
                    break;
                case 3:
                    xorValue = 87;
                    break;
                default:
                    xorValue = 39;
                    break;
            }
            ca[i] = (char) ((int) ca[i] ^ xorValue);
        }
        return new String(ca).intern();
    }
}
