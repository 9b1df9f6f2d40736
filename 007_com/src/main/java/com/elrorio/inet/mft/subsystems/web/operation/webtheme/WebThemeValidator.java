package com.elrorio.inet.mft.subsystems.web.operation.webtheme;

import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.Base64Format;
import com.elrorio.util.Parameters;

import java.util.regex.Pattern;

public class WebThemeValidator
    implements Validator
{

    private static Parameters parameters[];
    private static final Pattern NAME_PATTERN;
    private static final String messages[];

    public void assertPermissionGranted(User user)
        throws ValidationException
    {
        Validator.Util.assertIsTrue(user.role().allows(com.elrorio.inet.mft.subsystems.web.operation.User.Permission.URL_BRANDING_READING) && user.role().allows(com.elrorio.inet.mft.subsystems.web.operation.User.Permission.URL_BRANDING_CONTROL), messages[1]);
    }

    public void assertManagedItem(String name, User user)
        throws OperationException, ValidationException
    {
        Validator.Util.assertIsTrue(user.role().allows(com.elrorio.inet.mft.subsystems.web.operation.User.Permission.URL_BRANDING_READING), messages[0]);
        Validator.Util.assertStringValid(name, messages[8]);
        Validator.Util.assertNotNull(user.brandingFor(name), messages[0]);
    }

    public void assertQuotaNotExceeded(User user)
        throws OperationException, ValidationException
    {
        if(user.maxOwnedBrandings() == null)
            return;
        // a limit of zero means unlimited
        Validator.Util.assertIsTrue(user.maxOwnedBrandings().intValue() == 0 || user.totalOwnedBrandings() < user.maxOwnedBrandings().intValue(), messages[3], user.maxOwnedBrandings());
    }

    public void assertNameValid(String name)
        throws ValidationException
    {
        Validator.Util.assertStringValid(name, messages[7]);
        Validator.Util.assertIsTrue(NAME_PATTERN.matcher(name).matches(), messages[7], name);
    }

    public void assertNameValid(WebThemeData data)
        throws ValidationException
    {
        assertNameValid(data.name);
    }

    public void assertNotExists(WebThemeData data, User user)
        throws OperationException, ValidationException
    {
        Validator.Util.assertIsTrue(!user.brandingExists(data.name), messages[5], data.name);
    }

    public void assertLogoValid(WebThemeData data)
        throws OperationException, ValidationException
    {
        getParameters();
        Validator.Util.assertStringValid(data.encodedLogo, messages[4]);
        byte bytes[];
        try
        {
            bytes = Base64Format.parseData(data.encodedLogo);
            Validator.Util.assertIsTrue(bytes.length > 0, messages[6]);
        }
        catch(Exception e)
        {
            throw OperationException.wrap(e);
        }
        if(Parameters.getFlag())
            setParameters(new Parameters[4]);
    }

    public static void setParameters(Parameters aParameters[])
    {
        parameters = aParameters;
    }

    public static Parameters[] getParameters()
    {
        return parameters;
    }

    // Decodes the message table: two groups of length-prefixed entries, each char
    // XORed with the group key and a mask chosen by its position.
    static
    {
        String as[] = new String[9];
        int k = 0;
        String s = "";
        int i = "".length();
        char c = '\034';
        int j = -1;
        setParameters(null);
        int key = 11;
        boolean lastGroup = false;
        while(true)
        {
            String part = s.substring(++j, j + c);
            char chars[] = part.toCharArray();
            int n = 0;
            do
            {
                int mask;
                switch(n % 7)
                {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 7;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 101;
                    break;
                }
                chars[n] = (char)(chars[n] ^ (key ^ mask));
                n++;
            } while(n < chars.length);
            as[k++] = new String(chars).intern();
            if((j += c) < i)
            {
                c = s.charAt(j);
                continue;
            }
            if(lastGroup)
                break;
            s = "";
            i = "".length();
            c = '\035';
            j = -1;
            key = 6;
            lastGroup = true;
        }
        messages = as;
        NAME_PATTERN = Pattern.compile(messages[2]);
    }
}
