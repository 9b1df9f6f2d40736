package com.elrorio.ftpapplet.prefs;

import com.elrorio.ftpapplet.LicenseManager;
import com.elrorio.ftpapplet.config.PasswordCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class SettingsStore {

    private static final String[] keys;

    static {
        // Decodes the packed constants in two blocks; the char after each chunk gives the next chunk's length.
        String[] decoded = new String[20];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 11;
        int index = -1;
        while (true) {
            decoded[count++] = decode(4, toChars(packed.substring(++index, index + chunkLength)));
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        packed = "";
        packedLength = packed.length();
        chunkLength = 10;
        index = -1;
        while (true) {
            decoded[count++] = decode(37, toChars(packed.substring(++index, index + chunkLength)));
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        keys = decoded;
        properties = null;
        fileName = keys[18];
    }

    private static Properties properties;
    private static String fileName;

    public static void load() {
        try {
            properties = new Properties();
            File propertiesFile = new File(getConfigDirectory(), fileName);

            try {
                if (propertiesFile.exists()) {
                    FileInputStream in = new FileInputStream(propertiesFile);
                    try {
                        properties.load(in);
                    }
                    finally {
                        in.close();
                    }
                }
            }
            catch (Exception exception) {
                throw exception;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String get(String key) {
        return properties.getProperty(key);
    }

    public static void put(String key, String value) {
        properties.put(key, value);
    }

    public static void remove(String key) {
        properties.remove(key);
    }

    public static boolean contains(String key) {
        String value = properties.getProperty(key);

        if (value == null) {
            return false;
        }
        else {
            return true;
        }
    }

    public static SaveResult save() {
        FileOutputStream fos = null;
        boolean existed = false;
        boolean succeeded = false;

        File settingsFile = new File(getConfigDirectory() + File.separator + fileName);
        int[] counterState = CounterSet.getState();
        existed = settingsFile.exists();

        try {
            fos = new FileOutputStream(settingsFile);

            try {
                properties.remove(keys[2]);

                if (LicenseManager.licensed) {
                    properties.put(keys[4], keys[7]);

                    if (counterState == null) {
                        properties.put(keys[4], keys[10]);
                    }
                }
                else {
                    properties.put(keys[4], keys[10]);
                }
            }
            catch (Exception exception) {
                throw exception;
            }

            properties.store(fos, null);
            succeeded = true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (fos != null) {
                  fos.flush();
                  fos.close();
                }
            }
            catch (Exception ignore) {
            }
        }

        return new SaveResult(existed, succeeded);
    }

    public static void saveCredentials(boolean remember, String userName, String passWord, String dir) {
        FileOutputStream fos = null;

        try {
            File defaultSettings = new File(getConfigDirectory() + File.separator + fileName);
            fos = new FileOutputStream(defaultSettings);

            try {
                properties.remove(keys[16]);
                properties.remove(keys[14]);
                properties.remove(keys[6]);

                if (remember) {
                    properties.remove(keys[4]);
                    properties.remove(keys[17]);
                    properties.put(keys[12], new Boolean(remember).toString());
                    properties.put(keys[1], userName);
                    properties.put(keys[8], new PasswordCipher().encrypt(passWord));
                    properties.put(keys[4], dir);
                }
            }
            catch (Exception exception) {
                throw exception;
            }

            properties.store(fos, null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (fos != null) {
                  fos.flush();
                  fos.close();
                }
            }
            catch (Exception ignore) {
            }
        }
    }

    public static boolean saveCounters(CounterSet counters) {
        FileOutputStream fos = null;

        try {
            File defaultSettings = new File(getConfigDirectory() + File.separator + fileName);
            fos = new FileOutputStream(defaultSettings);

            properties.remove(keys[11]);
            properties.remove(keys[9]);
            properties.remove(keys[5]);

            properties.put(keys[0], new Integer(counters.getFirst()).toString());
            properties.put(keys[19], new Integer(counters.getSecond()).toString());
            properties.put(keys[13], new Integer(counters.getThird()).toString());

            properties.store(fos, null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (fos != null) {
                  fos.flush();
                  fos.close();
                }
            }
            catch (Exception ignore) {
            }
        }

        return false;
    }

    public static String getConfigDirectory() {
        String dir = System.getProperty(keys[15]);

        if (dir == null || dir.equals("")) {
            dir = System.getProperty(keys[3]);
        }

        return dir;
    }

    private SettingsStore() {
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    private static String decode(int magic, char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int val = magic;
            switch (i % 7) {
                case 0:val ^= 76;
                    break;

                case 1:val ^= 19;
                    break;

                case 2:val ^= 1;
                    break;

                case 3:val ^= 85;
                    break;

                case 4:val ^= 79;
                    break;

                case 5:val ^= 17;
                    break;

                default:val ^= 21;
            }
            chars[i] = (char) (chars[i] ^ val);
        }
        return new String(chars).intern();
    }
}
