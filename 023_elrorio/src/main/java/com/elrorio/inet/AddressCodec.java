package com.elrorio.inet;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.net.TransportAddress;

public class AddressCodec implements AddressCodec2 {

    private static final String SEPARATOR = ",";

    public String format(TransportAddress address) throws AddressException {
        try {
            byte[] raw = address.asInetAddress().getAddress();
            StringBuffer sb = new StringBuffer();
            for (byte b : raw) {
                sb.append(b & 0xff).append(SEPARATOR);
            }
            int port = address.getPort();
            sb.append((port >> 8) & 0xff).append(SEPARATOR);
            sb.append(port & 0xff);
            return sb.toString();
        } catch (Exception e) {
            throw new AddressException(e);
        }
    }

    public TransportAddress parse(String address) throws AddressException {
        try {
            String[] portions = address.split(SEPARATOR);
            String[] bytes = ArrayTools.copy(portions, 0, new String[portions.length - 2]);
            int port = (Integer.parseInt(portions[portions.length - 2]) << 8) | Integer.parseInt(portions[portions.length - 1]);
            return new TransportAddress(StringTools.combine(".", bytes), port);
        } catch (Exception e) {
            throw new AddressException(e);
        }
    }
}
