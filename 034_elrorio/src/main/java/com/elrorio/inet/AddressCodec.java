package com.elrorio.inet;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.net.TransportAddress;

public class AddressCodec implements AddressResolver {

    private static final String separator = ",";

    public String formatAddress(TransportAddress address) throws CodecException {
        try {
            byte[] a = address.inetAddress().getAddress();
            StringBuffer buf = new StringBuffer();
            for (byte b : a) {
                buf.append(b & 0xFF);
                buf.append(separator);
            }
            int portVal = address.getPort();
            buf.append((portVal >> 8) & 0xFF);
            buf.append(separator);
            buf.append(portVal & 0xFF);
            return buf.toString();
        } catch (Exception e) {
            throw new CodecException(e);
        }
    }

    public TransportAddress parseAddress(String point) throws CodecException {
        try {
            String[] portions = point.split(separator);
            String addrHost = StringTools.combine(".", ArrayTools.copy(portions, 0, new String[portions.length - 2]));
            int portVal = Integer.parseInt(portions[portions.length - 2]) << 8;
            portVal |= Integer.parseInt(portions[portions.length - 1]);
            return new TransportAddress(addrHost, portVal);
        } catch (Exception e) {
            throw new CodecException(e);
        }
    }
}
