package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.transport.web.captcha.ChallengeFormat;
import com.elrorio.inet.mft.transport.web.captcha.JCaptchaService;

public class CaptchaValidator implements Validator {

    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0017';
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + chunkLength).toCharArray(), 53);
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    // Decodes one chunk of the packed string table in place.
    private static String decode(char[] chars, int seed) {
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 69;
                    break;
                case 4:
                    key = 47;
                    break;
                case 5:
                    key = 49;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public void assertMatches(String captchaInput, String captchaChallenge) throws ValidationException {
        Util.assertStringValid(captchaChallenge, strings[0]);
        Util.assertStringValid(captchaInput, strings[1]);

        try {
            com.elrorio.inet.mft.transport.web.captcha.Challenge challenge = ChallengeFormat.parse(captchaChallenge);
            Util.assertIsTrue(JCaptchaService.getInstance().validateInput(challenge, captchaInput), strings[1]);
        } catch (ChallengeFormat.ParseException e) {
            Util.fail(strings[1]);
        }
    }
}
