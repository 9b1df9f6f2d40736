/*
 * An EndPoint that also carries the address family of an FTP EPRT or EPSV argument, taken from a
 * fixed set of three family values with codes 1, 2 and ALL.
 */
package com.elrorio.inet.ftp.common.util;

import com.elrorio.util.Assert;

public final class ExtendedEndPoint extends EndPoint {

    /**
     * The constructor is private, so the three constants are the only instances; equality and hash
     * code follow the code string, and toString returns the code so it can be appended straight
     * into protocol text.
     */
    public static final class AddressFamily {
        public static final AddressFamily IP_4 = new AddressFamily("1");
        public static final AddressFamily IP_6 = new AddressFamily("2");
        public static final AddressFamily ALL = new AddressFamily("ALL");
        private final String code;

        public static AddressFamily valueOf(String code) {
            // Returns null for any code other than the three known ones, null included.
            return IP_4.code.equals(code) ? IP_4 : IP_6.code.equals(code) ? IP_6 : ALL.code.equals(code) ? ALL : null;
        }

        private AddressFamily(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            AddressFamily addressFamily = (AddressFamily) o;

            return code.equals(addressFamily.code);
        }

        public int hashCode() {
            return code.hashCode();
        }

        public String toString() {
            return code;
        }
    }

    private final AddressFamily addressFamily;

    public ExtendedEndPoint(byte[] address, int port, AddressFamily addressFamily) {
        super(address, port);
        // The family must not be null; super has already copied the address.
        Assert.notNull(addressFamily);
        this.addressFamily = addressFamily;
    }

    public AddressFamily getAddressFamily() {
        return addressFamily;
    }
}
