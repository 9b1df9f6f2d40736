package com.elrorio.ftpapplet;

public class Credentials{

    public static final String USERNAME_KEY;
    public static final String PASSWORD_KEY;
    
    private String username = null;
    private String password = null;
    
    /** Creates a new instance of Credentials */
    public Credentials(String aUsername, String aPassword) {
        
        super();
        username = aUsername;
        password = aPassword;
    } 
    
    public void setUsername(String username){

        this.username = username;
    }
    
    public String getUsername(){

        return username;
    }
    
    public void setPassword(String password){

        this.password = password;
    }
    
    public String getPassword(){

        return password;
    }

    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '~';
        }
        return chars;
    }

    private static String decodeString(int chr, char[] chars) {
        int length = chars.length;
        char[] cArr = chars;
        int i = chr;
        int i2 = 0;

        while (length > i2) {
            cArr[i2] = (char) (cArr[i2] ^ (i ^ (i2 % 7 == 0 ? '1' :
                    i2 % 7 == 1 ? 'i' :
                    i2 % 7 == 2 ? '`' :
                    i2 % 7 == 3 ? '\u007f' :
                    i2 % 7 == 4 ? '\u007f' :
                    i2 % 7 == 5 ? 'X' :
                    '~')));
            i2++;
        }
        return new String(cArr).intern();
    }

    static {
        String[] decoded = new String[2];
        int index = 0;

        String encoded = "";

        int N = encoded.length();
        int ndx = -1;

        int chunk = 5;

        while (true) {
            ndx++;
            String temp = encoded.substring(ndx,ndx+chunk);
            decoded[index++] = decodeString('&', toXorChars(temp));
            ndx += chunk;
            if (ndx >= N) {
                break;
            }
            chunk = encoded.charAt(ndx);
        }
        {
            int k = 0;
            USERNAME_KEY = decoded[k++];
            PASSWORD_KEY = decoded[k++];
        }
    }
}
