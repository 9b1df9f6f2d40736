package com.elrorio.inet;

import com.elrorio.util.Base64Format;
import com.elrorio.util.TextUtil;
import com.elrorio.util.keystore.ExtendedKeyUsage;
import com.elrorio.util.keystore.KeyUsage;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.stream.Collectors;

import org.bouncycastle.asn1.DERBitString;

public class KeyInfoCodec {

    private static final String[] strings;

    static {
        // Decodes the class's string table from two data strings with different keys.
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0002';
        int index = -1;
        int key = 48;
        boolean lastData = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + partLength).toCharArray();
            int pos = 0;
            // a part of at most one character is decoded before its length is checked
            boolean checkLength = chars.length > 1;
            while (!checkLength || pos < chars.length) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 101;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
                checkLength = true;
            }
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) < dataLength) {
                partLength = data.charAt(index);
                continue;
            }
            if (lastData) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\u0002';
            index = -1;
            key = 94;
            lastData = true;
        }
        strings = decoded;
    }

    public static String encode(KeyInfo keyInfo) {
        String result =
          String.format(strings[3],
                        com.elrorio.util.Base64Format.formatData(keyInfo.name.getBytes(StandardCharsets.US_ASCII)),
                        keyInfo.number.toString(16),
                        keyInfo.text,
                        Integer.toString(((DERBitString) KeyUsage.format(keyInfo.keyUsages).toASN1Primitive()).intValue(), 16));

        if (result.getBytes(StandardCharsets.UTF_8).length >= 999)
            return result;

        String full = String.format(
            strings[7],
            result,
            keyInfo.extendedKeyUsages
                .stream()
                .map(it -> it.id.getId())
                .collect(Collectors.joining("")),
            Base64Format.formatData(keyInfo.comment.getBytes(StandardCharsets.US_ASCII)));

        return full.getBytes(StandardCharsets.UTF_8).length <= 999
               ? full
               : result;
    }

    public static KeyInfo decode( String encoded)
    throws Exception {
        String name = null;
        BigInteger number = null;
        String text = null;
        String zone = DateUtil.getZone();
        EnumSet<KeyUsage> usages = null;
        EnumSet<ExtendedKeyUsage> extendedUsages = null;
        String comment = null;
        for (String line : TextUtil.splitOnAny(encoded, "\n", false)) {
            String prefix = line.substring(0, 2);
            String value = line.substring(2);
            int field = -1;
            switch (prefix.hashCode()) {
                case 2324:
                   if (prefix.equals(strings[2])) field = 0;
                   break;
                case 2479:
                   if (prefix.equals(strings[1])) field = 1;
                   break;
                case 2076:
                   if (prefix.equals(strings[0])) field = 2;
                   break;
                case 2107:
                   if (prefix.equals(strings[4])) field = 3;
                   break;
                case 2200:
                   if (prefix.equals(strings[6])) field = 4;
                   break;
                case 2634:
                   if (prefix.equals(strings[5])) field = 5;
                   break;
            }
            // without a zone each matched field falls through to the following ones
            switch (field) {
                case 0:
                   name = new String(Base64Format.parseData(value), StandardCharsets.US_ASCII);
                   if (zone != null) break;
                case 1:
                   number = new BigInteger(value, 16);
                   if (zone != null) break;
                case 2:
                   text = value;
                   if (zone != null) break;
                case 3:
                   usages = KeyUsage.usagesOf(Integer.parseInt(value, 16));
                   if (zone != null) break;
                case 4:
                   extendedUsages = ExtendedKeyUsage.usagesOf(value.split(""));
                   if (zone != null) break;
                case 5:
                   comment = new String(Base64Format.parseData(value), StandardCharsets.US_ASCII);
            }
            if (zone == null) break;
        }
        return new KeyInfo(name, number, text, usages, extendedUsages, comment);
    }

    private KeyInfoCodec() {}
}
