/*
 * Checks a user's captcha answer against a challenge sent in string form, using the shared
 * JCaptcha service. Every failure is reported as a ValidationException that carries a message from
 * the static table.
 */
package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.transport.web.captcha.ChallengeFormat;
import com.elrorio.inet.mft.transport.web.captcha.JCaptchaService;

public class CaptchaValidator implements Validator {

    /**
     * Filled once by the static block. Index 0 serves missing input, wrong answers and unreadable
     * challenges, and index 1 serves a missing challenge.
     */
    private static final String[] messages;

    // Decodes the packed message table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0017';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 20;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (35 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            messages = decoded;
            break;
        }
    }

    /**
     * Challenge data is checked before the input, so a request missing both reports the challenge
     * message. ChallengeFormat.parse rebuilds the challenge from its string form. A parse failure
     * gets the same message as a wrong answer, so the caller cannot tell a malformed challenge
     * from an incorrect input.
     */
    public void assertMatches(String input, String challengeData) throws ValidationException {
        Util.assertStringValid(challengeData, messages[1]);
        Util.assertStringValid(input, messages[0]);

        try {
            com.elrorio.inet.mft.transport.web.captcha.Challenge challenge = ChallengeFormat.parse(challengeData);
            // assertIsTrue throws when validateInput reports that the input does not match the
            // challenge.
            Util.assertIsTrue(
                    JCaptchaService.getInstance().validateInput(challenge, input),
                    messages[0]
            );
        } catch (ChallengeFormat.ParseException e) {
            Util.fail(messages[0]);
        }
    }
}
