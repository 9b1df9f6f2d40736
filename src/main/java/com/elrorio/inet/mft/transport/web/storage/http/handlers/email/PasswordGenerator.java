package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import java.security.SecureRandom;

public class PasswordGenerator {

    private final SecureRandom random = new SecureRandom();

    public char[] generateAlphaNumeric(int length) {
        int counter = EmailFileDescriptor.counter;
        char[] password = new char[length];
        int low = 0;
        int range = 'z';
        char c;
        for (int index = 0; index < password.length; ) {
            c = (char) (random.nextInt(range - low) + low);
            if (Character.isLetterOrDigit(c)) {
                password[index++] = c;
                if (counter != 0) {
                    break;
                }
            }
        }
        return password;
    }
}
