package com.elrorio.inet.mft.operation;

import com.elrorio.util.Parameters;
import com.elrorio.util.LogAnnotation;

import java.util.Arrays;

@LogAnnotation
public class CertificateData {
    private CertificateDescriptor descriptor;
    private String[] aliases;
    
    private static final String[] labels;
    
    public CertificateData(CertificateDescriptor descriptor, String[] aliases) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(aliases);
        this.aliases = aliases;
    }

    public CertificateData() {
    }

    public CertificateDescriptor getDescriptor() {
        return this.descriptor;
    }

    public void setDescriptor(CertificateDescriptor descriptor) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
    }

    public String[] getAliases() {
        return this.aliases;
    }

    public void setAliases(String[] aliases) {
        Parameters.assertNotNull(aliases);
        this.aliases = aliases;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] texts = labels;
        return builder.append(texts[0]).append(this.descriptor).append(texts[1]).append(Arrays.toString(this.aliases)).append('}').toString();
    }
    
    static {
        // decodes the string table
        String[] listOfStrings = new String[2];
        int pos = 0;
        String str = "";
        int n2 = str.length();
        int blockLen = 28;
        int i = -1;
        while (true)
            {
            i++;
            char[] arrChar = str.substring(i, i + blockLen).toCharArray();
            int len = arrChar.length;
            int index = 0;
            boolean decode = len <= 1;
            while (true) {
                if (decode) {
                    int mask;
                    switch (index % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 124;
                        break;
                    }
                    arrChar[index] = (char) (arrChar[index] ^ (23 ^ mask));
                    index++;
                    decode = false;
                    continue;
                }
                if (len <= index) {
                    break;
                }
                decode = true;
            }
            listOfStrings[pos++] = new String(arrChar).intern();
            if ((i += blockLen) < n2)
                {
                blockLen = str.charAt(i);
                continue;
                }
            labels = listOfStrings;
            break;
        }
    }
}
