package com.elrorio.ftpapplet;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringWriter;

public class LicenseManager
{
    public static final String USERNAME_FIELD;
    public static final String PASSWORD_FIELD;
    public static final String HOST_FIELD;
    public static final String PATH_FIELD;
    
    public static com.elrorio.inet.FileInfo session = null;
    
    
    public static boolean licensed = false;
    public static com.elrorio.inet.RequestClient client = null;

    private LicenseManager() {
    }

    private static final String[] strings;

    public static ActivationResult authenticate(Credentials credentials)
    {
        String[] strs = ActivationResult.getCache();
        try{   
            String[] strs1 = strings;
            String loginCommand = strs1[0];
            com.elrorio.inet.MessageFactory message = new com.elrorio.inet.MessageFactory(loginCommand, strs1[13]);
            message.setField(strs1[5], credentials.getUsername());
            message.setField(strs1[21], credentials.getPassword());
            session = client.send(message);
            
            String verifyCommand = session.getField(strs1[18]);
            message = new com.elrorio.inet.MessageFactory(verifyCommand, strs1[19]);
            java.util.Enumeration cookies = session.randomSuffix();
            
            com.elrorio.inet.Cookie2 cookie;
            
            while(cookies.hasMoreElements())
            {
                cookie = (com.elrorio.inet.Cookie2)cookies.nextElement();
                message.addCookie(cookie.getName2(), cookie.getValue2());
                
                if(strs == null){
                    break;
                }
            }
            
            String response = null;
            
            try {
                response = client.send(message).getContent();
            } 
            
            catch (Exception e) 
            {
                throw unwrap(e);
            }
            
            boolean success = !response.contains(strs1[17]);

            File licenseFile = null;
            if(success)
            {
                licenseFile = fetchLicenseFile();
            }

            ActivationResult result = new ActivationResult(licenseFile, success);
            licensed = success;
            return result;
            
            
        } catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return new ActivationResult(null, false);
    }
    
    public static void logout()
    {
        String[] strs = ActivationResult.getCache();
        try
        {
            String[] strs1 = strings;
            
            String logoutCommand = strs1[20];
            String logoutURL = strs1[14];
            com.elrorio.inet.MessageFactory message = new com.elrorio.inet.MessageFactory(logoutCommand, logoutURL);
            
            java.util.Enumeration cookies = session.randomSuffix();
            com.elrorio.inet.Cookie2 cookie;
            
            while(cookies.hasMoreElements())
            {
                cookie = (com.elrorio.inet.Cookie2)cookies.nextElement();
                message.addCookie(cookie.getName2(), cookie.getValue2());
                
                if(strs == null){
                    break;
                }
            }
            
            client.send(message);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private static File fetchLicenseFile()
    {
        String[] strs = ActivationResult.getCache();
        File license = null;
        try
        {
            java.util.Enumeration cookies = session.randomSuffix();
            
            String[] strs1 = strings;
            String licenseCommand = strs1[16];
            String licensePath = strs1[7];
            com.elrorio.inet.MessageFactory message = new com.elrorio.inet.MessageFactory(licenseCommand, licensePath);
            message.setField(strs1[2], strs1[9]);
            com.elrorio.inet.Cookie2 cookie;
            
            while(cookies.hasMoreElements())
            {
                cookie = (com.elrorio.inet.Cookie2)cookies.nextElement();
                message.addCookie(cookie.getName2(), cookie.getValue2());
                
                if(strs == null){
                    break;
                }
            }
            
            com.elrorio.inet.FileInfo info = client.send(message);
            
            String homePath = System.getProperty(strs1[3]);
            license = new File(homePath + strs1[10]);
            
            try {
                if(license.exists())
                {
                    license.delete();
                }
            } catch (Exception e) {
               throw unwrap(e);
            }
            
            BufferedWriter buff = new BufferedWriter(new FileWriter(license));
            buff.write(info.getContent());
            buff.flush();
            buff.close();
        }
        catch(Exception e){}
        
        return license;
    }
    
    public static void uploadLicenseFile(File fileInput) throws Exception
    {
        String[] strs = ActivationResult.getCache();
        try
        {
            String[] strs1 = strings;
            String uploadCommand = strs1[8];
            String uploadData = strs1[13];
            com.elrorio.inet.MessageFactory message = new com.elrorio.inet.MessageFactory(uploadCommand, uploadData);
            message.add(new com.elrorio.inet.Cookie(strs1[4], strs1[1]));
            message.add(new com.elrorio.inet.Cookie(strs1[11], readFileContents(fileInput)));

            java.util.Enumeration cookies = session.randomSuffix();
            com.elrorio.inet.Cookie2 cookie;
            
            while(cookies.hasMoreElements())
            {
                cookie = (com.elrorio.inet.Cookie2)cookies.nextElement();
                message.addCookie(cookie.getName2(), cookie.getValue2());
                
                if(strs == null){
                    break;
                }
            }
            
            client.send(message);
            
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private static String readFileContents(File f) throws Exception
    {
         FileReader reader = new FileReader(f);
         String[] strs = ActivationResult.getCache();
         StringWriter writer = new StringWriter();
         char[] buffer = new char[4096];
         int i;
         
         while((i = reader.read(buffer)) != -1)
         {
             writer.write(buffer, 0, i);
             
             if(strs == null){
                 break;
             }
         }
         
         writer.flush();
         writer.close();
         reader.close();
         
         return writer.toString();
    }

    private static Exception unwrap(Exception e) {
        return e;
    }

    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'D';
        }
        return chars;
    }

    private static String decodeString(int chr, char[] chars) {
        int length = chars.length;
        char[] cArr = chars;
        int i = chr;
        int i2 = 0;

        while (length > i2) {
            cArr[i2] = (char) (cArr[i2] ^ (i ^ (i2 % 7 == 0 ? '=' :
                    i2 % 7 == 1 ? ' ' :
                    i2 % 7 == 2 ? 'z' :
                    i2 % 7 == 3 ? '\u000e' :
                    i2 % 7 == 4 ? '\b' :
                    i2 % 7 == 5 ? '\u001b' :
                    'D')));
            i2++;
        }
        return new String(cArr).intern();
    }
    static {
        String[] decoded = new String[22];
        int index = 0;

        String encoded = "";

        int N = encoded.length();
        int ndx = -1;

        int chunk = 31;
        // the first block is decoded with key 'h', the second one with key 'X'
        int key = 'h';
        boolean lastBlock = false;
        ndx++; String temp = encoded.substring(ndx,ndx+chunk); int yu = -1;

        decode:
        while (true) switch (yu) {
            case -1:
                temp = decodeString(key, toXorChars(temp)); yu = 0; break;

            case 0:
                decoded[index++] = temp; ndx += chunk;
                if (ndx < N) {
                    chunk = encoded.charAt(ndx); ndx++; temp = encoded.substring(ndx, ndx+chunk);
                    yu = -1;
                } else {
                    if (lastBlock) {
                        break decode;
                    }
                    encoded = ""; N = encoded.length(); chunk = 32; ndx = -1;
                    key = 'X'; lastBlock = true;

                    ndx++; temp = encoded.substring(ndx,ndx+chunk); yu = -1;
                }
                break;
        }
        strings = decoded;
        USERNAME_FIELD = strings[6];
        HOST_FIELD = strings[8];
        PATH_FIELD = strings[12];
        PASSWORD_FIELD = strings[15];

        session = null;

        licensed = false;
        client = new com.elrorio.inet.RequestClient();
    }
}
