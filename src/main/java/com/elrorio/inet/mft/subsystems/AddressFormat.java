package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Strings;

public class AddressFormat {

    public static String format(SenderAddress sender) {
        return sender.name != null && ! sender.name.isEmpty() ? String.format(formatPattern, sender.name, sender.address) : sender.address;
    }

    public static SenderAddress parse(String mime) {
        String[] parts = Strings.split(mime, "", false);
        String name = null;
        String address = null;
        if (parts.length > 0) {
            address = parts[0];
            if (parts.length > 1) {
                name = parts[1];
            }
        }
        return new SenderAddress(name, address);
    }

    private AddressFormat() {
    }

    private static final String formatPattern = "";

}
