package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.transport.web.captcha.ChallengeFormat;
import com.elrorio.inet.mft.transport.web.captcha.JCaptchaService;

public class CaptchaValidator implements Validator {

    public void assertMatches(String userInput, String caller) throws Validator.ValidationException {
        Util.assertStringValid(caller, messages[1]);
        Util.assertStringValid(userInput, messages[0]);
        try {
            com.elrorio.inet.mft.transport.web.captcha.Challenge challenge = ChallengeFormat.parse(caller);
            Util.assertIsTrue(JCaptchaService.getInstance().validateInput(challenge, userInput), messages[0]);
        }
        catch (ChallengeFormat.ParseException ex) {
            Util.fail(messages[0]);
        }
    }
    private static final String[] messages;
    // decodes the message table, chunk by chunk
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0017';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 58;
                        break;
                    case 1:
                        key = 33;
                        break;
                    case 2:
                        key = 66;
                        break;
                    case 3:
                        key = 33;
                        break;
                    case 4:
                        key = 70;
                        break;
                    case 5:
                        key = 119;
                        break;
                    default:
                        key = 59;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (70 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        messages = decoded;
    }
}
