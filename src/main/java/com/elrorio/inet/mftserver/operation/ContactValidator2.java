package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.Contact;
import com.elrorio.util.TextUtil;

public class ContactValidator2 {
    private static final String[] strings;
    private static int[] keys = null;

    private static final java.lang.String namePattern;
    private static final int MAX_LENGTH = 256;
    private static final int MAX_EMAIL_LENGTH = MAX_LENGTH;
    private static final String companyPattern;
    private static final int MAX_DESCRIPTION_LENGTH = 1024;



    public static boolean isValidContact(Contact item) {
        return item != null &&
                isValidId(item.getId()) &&
                isValidName(item.getName()) &&
                isValidEmail(item.getEmail()) &&
                isValidCompany(item.getCompany())&&
                isValidOptionalName(item.getCompany());
    }

    public static boolean isValidId(String value) {
        return !TextUtil.isNotBlank(value) || value.length() <= MAX_LENGTH && value.matches(strings[3]);
    }

    public static boolean isValidName(String value) {
        return value != null && value.length() <= MAX_LENGTH && value.matches(strings[2]);
    }

    public static boolean isValidEmail(String value) {
        int[] keys = getKeys();
        if(value != null && value.length() <= MAX_DESCRIPTION_LENGTH){
            for(String singleEmail : value.split("")){
                boolean validEmail = new EmailAddress(singleEmail).isValid();
                if(keys != null) return validEmail;
                if(!validEmail){
                    return false;
                }
            }
            return true;
        }else{
            return false;
        }
    }

    private static boolean isValidCompany(String value) {
        return !TextUtil.isNotBlank(value) || value.length() <= MAX_LENGTH && value.matches(strings[0]);
    }

    private static boolean isValidOptionalName(String value) {
        return !TextUtil.isNotBlank(value) || value.length() <= MAX_LENGTH && value.matches(strings[2]);
    }

    private ContactValidator2() {
    }

    public static void setKeys(int[] keys) {
        ContactValidator2.keys = keys;
    }

    public static int[] getKeys() {
        return keys;
    }

    static {
        // decodes the pattern strings: the first block with key 3, the second with key 42
        String[] decoded = new String[4];
        int count = 0;
        setKeys((int[]) null);
        int[] mask = {98, 23, 4, 85, 52, 115, 20};
        String encoded = "";
        int key = 3;
        for (int block = 0; block < 2; block++) {
            int length = encoded.length();
            int chunkLength = '\u00f5';
            int position = -1;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((position += chunkLength) >= length) {
                    break;
                }
                chunkLength = encoded.charAt(position);
            }
            encoded = "";
            key = 42;
        }
        strings = decoded;
        namePattern = strings[1];
        companyPattern = strings[2];
    }
}
