/*
 * An EndPoint that also carries the address family of an FTP LPRT or LPSV argument, drawn from
 * seven fixed family values with numeric codes.
 */
package com.elrorio.inet.ftp.common.util;

import com.elrorio.util.Assert;

public final class LongEndPoint extends EndPoint {

    /**
     * The constructor is private, so the seven constants are the only instances; equality and hash
     * code follow the code string, and toString returns the code so the format class can append it
     * directly.
     */
    public static final class AddressFamily {
        public static final AddressFamily IP = new AddressFamily("4");
        public static final AddressFamily ST = new AddressFamily("5");
        public static final AddressFamily SIP = new AddressFamily("6");
        public static final AddressFamily TP_IX = new AddressFamily("7");
        public static final AddressFamily PIP = new AddressFamily("8");
        public static final AddressFamily TUBA = new AddressFamily("9");
        public static final AddressFamily IPX = new AddressFamily("16");
        private final String code;

        /**
         * Maps a code such as "4" or "16" to its constant; unlike the extended family lookup, this
         * throws IllegalArgumentException on an unknown or null code rather than returning null.
         */
        public static AddressFamily valueOf(String code) {
            AddressFamily family = IP.code.equals(code) ? IP :
                    ST.code.equals(code) ? ST :
                            SIP.code.equals(code) ? SIP :
                                    TP_IX.code.equals(code) ? TP_IX :
                                            PIP.code.equals(code) ? PIP :
                                                    TUBA.code.equals(code) ? TUBA :
                                                            IPX.code.equals(code) ? IPX :
                                                                    null;
            if (family == null) {
                throw new IllegalArgumentException("unknowm family code");
            }
            return family;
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

    public LongEndPoint(byte[] address, int port, AddressFamily addressFamily) {
        // The address keeps whatever length the caller gives, since the long format states the
        // length explicitly; only the family is checked for null.
        super(address, port);
        Assert.notNull(addressFamily);
        this.addressFamily = addressFamily;
    }

    public AddressFamily getAddressFamily() {
        return addressFamily;
    }
}
