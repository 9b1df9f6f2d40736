package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.transport.web.captcha.ChallengeFormat;
import com.elrorio.inet.mft.transport.web.captcha.JCaptchaService;

public class CaptchaValidator implements Validator {

    public void assertMatches(String input, String challengeFromForm) throws ValidationException {
        Util.assertStringValid(challengeFromForm, messages[1]);
        Util.assertStringValid(input, messages[0]);
        try {
            com.elrorio.inet.mft.transport.web.captcha.Challenge challenge = ChallengeFormat.parse(challengeFromForm);
            Util.assertIsTrue(
                    JCaptchaService.getInstance().validateInput(challenge, input),
                    messages[0]);
        } catch (ChallengeFormat.ParseException e) {
            Util.fail(messages[0]);
        }
    }

    private static final String[] messages;

    // decodes the message table chunk by chunk
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0017';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 33;
                        break;
                    case 5:
                        mask = 10;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (102 ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        messages = decoded;
    }

}
