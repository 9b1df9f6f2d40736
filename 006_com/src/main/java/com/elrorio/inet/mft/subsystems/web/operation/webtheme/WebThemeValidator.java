package com.elrorio.inet.mft.subsystems.web.operation.webtheme;

import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.Base64Format;
import com.elrorio.util.Parameters;

import java.util.regex.Pattern;

public class WebThemeValidator implements Validator {

    private static final Pattern NAME_PATTERN;
    private static int[] intBuffer;
    private static final String[] messages;
    
    static {
        String[] decoded = new String[9];
        int count = 0;
        setIntBuffer(new int[1]);

        // Each block holds length-prefixed segments (the first length is given here),
        // every segment XOR-masked with the block's key and a 7-value cycle.
        String[] blocks = {"", ""};
        int[] firstLengths = {'"', '\u001d'};
        int[] keys = {64, 38};
        int[] mask = {82, 30, 111, 17, 105, 117, 25};
        for (int block = 0; block < blocks.length; block++) {
            String source = blocks[block];
            int length = firstLengths[block];
            int offset = 0;
            while (true) {
                char[] chars = source.substring(offset, offset + length).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (keys[block] ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                offset += length;
                if (offset >= source.length()) {
                    break;
                }
                length = source.charAt(offset);
                offset++;
            }
        }
        messages = decoded;
        NAME_PATTERN = Pattern.compile(messages[4]);
    }

    public void assertPermissionGranted(User user) throws ValidationException {

        Validator.Util.assertIsTrue( user.role().allows(User.Permission.URL_BRANDING_READING) &&
                user.role().allows(User.Permission.URL_BRANDING_CONTROL),
                messages[6]);

    }
    
    public void assertManagedItem(String webThemeName, User user) throws OperationException, ValidationException {
        
        Validator.Util.assertIsTrue(user.role().allows(User.Permission.URL_BRANDING_READING), messages[2]);
        Validator.Util.assertStringValid(webThemeName, messages[8]);
        Validator.Util.assertNotNull(user.brandingFor(webThemeName), messages[6]);
        
    }

    public void assertQuotaNotExceeded(User user) throws OperationException, ValidationException {
        
        if(user.maxOwnedBrandings() == null) {
            return;
        }
        // a maximum of 0 means no limit
        Validator.Util.assertIsTrue(user.maxOwnedBrandings() == 0 || user.totalOwnedBrandings() < user.maxOwnedBrandings(),
                messages[0], user.maxOwnedBrandings());
    }

    public void assertNameValid(String name) throws ValidationException {
        
        Validator.Util.assertStringValid(name, messages[3]);
        Validator.Util.assertIsTrue(NAME_PATTERN.matcher(name).matches(), messages[8], name);
    }

    public void assertNameValid(WebThemeData webThemeData) throws ValidationException {

        assertNameValid(webThemeData.name);
    }

    public void assertNotExists(WebThemeData webThemeData, User user) throws OperationException, ValidationException {

        Validator.Util.assertIsTrue(!user.brandingExists(webThemeData.name), messages[5], webThemeData.name);
    }

    public void assertLogoValid(WebThemeData webThemeData) throws OperationException, ValidationException {

        Validator.Util.assertStringValid(webThemeData.encodedLogo, messages[1]);
        try {
            byte[] bytes = Base64Format.parseData(webThemeData.encodedLogo);
            Validator.Util.assertIsTrue(bytes.length > 0, messages[7]);
        }
        catch (Exception e) {
            throw OperationException.wrap(e);
        }
        if(Parameters.getIntBuffer() != null) {
            setIntBuffer(new int[5]);
        }
        
    }

    public static void setIntBuffer(int[] intBuffer) {
        WebThemeValidator.intBuffer = intBuffer;
    }

    public static int[] getIntBuffer() {
        return intBuffer;
    }
}
