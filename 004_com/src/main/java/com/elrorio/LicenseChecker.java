package com.elrorio;

import java.util.Date;
import java.util.StringTokenizer;

public class LicenseChecker {
    
    private String key;
    private char keyMask;
    private StringBuffer failures;

    private final static String[] labels = {
      decode(chars(
        ""
      )), 
      decode(chars(
        ""
      )), 
      decode(chars(
        ""
      )), 
      decode(chars(
        ""
      )), 
      decode(chars(
        ""
      )), 
      decode(chars(
        ""
      )), 
      decode(chars(
        ""
      )), 
      decode(chars(
        ""
      )), 
      decode(chars(
        ""
      )), 
      decode(chars(
        ""
      ))
        };

    public LicenseChecker() {
        this.key = labels[0];
        this.keyMask = 'j';
        this.failures = new StringBuffer();
    }

    public boolean isValid()
    {
        boolean valid = true;
        boolean expired = false;
        String version = null;
        Date expiry = null;
        Date startDate = null;

        try
        {
            if(key.length() == 9 && key.endsWith(labels[8]))
                return true;

            String unmaskedKey = decodeWith(key, keyMask);

            StringTokenizer tokens = new StringTokenizer(unmaskedKey, "");

            if(tokens.countTokens() == 4)
            {
                version = tokens.nextToken();
                String hasNoSerialNumber = tokens.nextToken();
                try
                {
                    startDate = new Date(Long.parseLong(tokens.nextToken()));
                    expiry = new Date(Long.parseLong(tokens.nextToken()));
                    Date currentDate = new Date();

                    if(expiry.before(startDate))
                    {
                        valid = false;
                        failures.append(labels[7] + expiry.toString() + labels[3]);
                    }

                    if(hasNoSerialNumber.equals(""))
                    {
                        if (currentDate.after(expiry))
                            expired = true;

                        // expiry more than 60 days ahead
                        else if((expiry.getTime() - currentDate.getTime()) > (24L * 3600L * 60L * 1000L))
                        {
                            valid = false;
                            failures.append(labels[4] + currentDate.toString() + labels[2]);
                        }
                    }

                } catch (NumberFormatException eError)
                {
                    valid = false;
                }
            } else
            {
                valid = false;
            }
        } catch(Exception eError){
            valid = false;
        }

        if(expired)
        {

            failures.append(labels[1] + version + labels[9]);
            failures.append(expiry.toString());
            failures.append(labels[5]);

            return false;
        } else if(!valid)
        {
            failures.append(labels[1] + version + labels[6]);
            return false;
        }

        return true;
    }

    public String xorChars(String original, char xorVal)
    {
        boolean flag = Checks.flag;
        char[] chars = original.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            chars[i] ^= xorVal;
            if(flag) break;
        }

        return new String(chars);
    }

    public String decodeWith(String encoded, char decoder)
    {
        char[] chars = encoded.toCharArray();
        for(int i = 0; i < chars.length; i++)
            chars[i] ^= decoder;

        return new String(chars);
    }

    public String getFailures()
    {
        return failures.toString();
    }

    private static char[] chars(String valueChars)
    {
        char[] valueCharArray = valueChars.toCharArray();
        if(valueCharArray.length < 2) valueCharArray[0] ^= (char)126;
        
        return valueCharArray;
    }

    private static String decode(char[] chars)
    {
        for(int index = 0, length = chars.length;length > index;index++)
            chars[index] = (char)(chars[index] ^ (int)((index % 5) == 0 ? 49 : (index % 5) == 1 ? 98 : (index % 5) == 2 ? 35 : (index % 5) == 3 ? 102 : 126));

        return new String(chars).intern();
    }

}
