package com.elrorio.ftpapplet;

import com.elrorio.inet.Base64Decoder;
import com.elrorio.StringUtils;

import java.util.Hashtable;

public class ConfigStore {
    private final Hashtable values;
    private static final String[] keys = new String[]{
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

    public ConfigStore(Hashtable values) {
        this.values = values;
    }

    public boolean isDebugMode() {
        return this.getBoolean(keys[37]);
    }

    public boolean isPassiveMode() {
        return this.getBoolean(keys[50]);
    }

    public boolean isSecure() {
        return this.getBoolean(keys[54]);
    }

    public String getHomeDirectory() {
        return this.getString(keys[24]);
    }

    public boolean isShowHidden() {
        return this.getBoolean(keys[16]);
    }

    public boolean isUseProxy() {
        return this.getBoolean(keys[30]);
    }

    public boolean isRememberPassword() {
        return this.getBoolean(keys[14]);
    }

    public boolean isAutoReconnect() {
        return this.getBoolean(keys[38]);
    }

    public boolean isKeepAlive() {
        return this.getBoolean(keys[43]);
    }

    public boolean isLogEnabled() {
        return this.getBoolean(keys[53]);
    }

    public String getHost() {
        return this.getString(keys[0]);
    }

    public String getUsername() {
        return this.getString(keys[15]);
    }

    public boolean isAnonymous() {
        return this.getBoolean(keys[9]);
    }

    public String getProxyHost() {
        return this.getString(keys[22]);
    }

    public String getProxyPassword() {
        return this.getString(keys[41]);
    }

    public boolean isUseSsl() {
        return this.getBoolean(keys[45]);
    }

    public String getEncoding() {
        return this.getString(keys[32]);
    }

    public boolean isAllowOverwrite() {
        return this.getBoolean(keys[35]);
    }

    public String getLocalDir() {
        return this.getString(keys[33]);
    }

    public boolean isAutoLogin() {
        return this.getBoolean(keys[31]);
    }

    public String getProtocol() {
        return this.getString(keys[48]);
    }

    public boolean isVerifyCert() {
        return this.getBoolean(keys[52]);
    }

    public String getTimezone() {
        return this.getString(keys[40]);
    }

    public boolean isSortDirectories() {
        return this.getBoolean(keys[13]);
    }

    public String getTitle() {
        return this.getString(keys[4]);
    }

    public String getLanguage() {
        return this.getString(keys[19]);
    }

    public boolean isShowToolbar() {
        return this.getBoolean(keys[34]);
    }

    public boolean isShowStatus() {
        return this.getBoolean(keys[39]);
    }

    public String getDecodedPassword() {
        if (this.getBoolean(keys[25])) {
            Base64Decoder decoder = new Base64Decoder();
            char[] encoded = this.getString(keys[23]).toCharArray();
            byte[] decoded = decoder.decode(encoded);
            return new String(decoded);
        } else {
            return this.getString(keys[23]);
        }
    }

    public String getLookAndFeel() {
        return this.getString(keys[51]);
    }

    public int getTimeout() {
        return this.getInt(keys[6]);
    }

    public String getServerName() {
        return this.getString(keys[27]);
    }

    public void setServerName(String value) {
        this.putString(keys[27], value);
    }

    public String getPrefix() {
        return this.getString(keys[44]);
    }

    public String getDefaultDir() {
        return this.getString(keys[5]);
    }

    public String getDecodedToken() {
        if (this.getBoolean(keys[25])) {
            Base64Decoder decoder = new Base64Decoder();
            char[] encoded = this.getString(keys[47]).toCharArray();
            byte[] decoded = decoder.decode(encoded);
            return new String(decoded);
        } else {
            return this.getString(keys[47]);
        }
    }

    public void setShowToolbar(boolean value) {
        ConfigStore.this.values.put(keys[34], new Boolean(value));
    }

    public void setDefaultDir(String value) {
        this.putString(keys[5], value);
    }

    public void setTitle(String value) {
        this.putString(keys[4], value);
    }

    public void setLanguage(String value) {
        this.putString(keys[19], value);
    }

    public void setShowStatus(boolean value) {
        ConfigStore.this.values.put(keys[39], new Boolean(value));
    }

    public void setTimeout(int value) {
        this.values.put(keys[6], new Integer(value));
    }

    public void setPrefix(String value) {
        this.putString(keys[44], value);
    }

    public boolean isCompressed() {
        return this.getBoolean(keys[49]);
    }

    public boolean isPreferIpv6() {
        return this.getBoolean(keys[3]);
    }

    public void setCompressed(boolean value) {
        ConfigStore.this.values.put(keys[49], new Boolean(value));
    }

    public String getLocale() {
        return this.getString(keys[29]);
    }

    public void setLocale(String value) {
        this.putString(keys[29], value);
    }

    public String getBookmark() {
        return this.getString(keys[1]);
    }

    public void setBookmark(String value) {
        this.putString(keys[1], value);
    }

    public void setEncoded(boolean value) {
        ConfigStore.this.values.put(keys[25], new Boolean(value));
    }

    public void setCaseSensitive(boolean value) {
        ConfigStore.this.values.put(keys[8], new Boolean(value));
    }

    public void setShowPopup(boolean value) {
        ConfigStore.this.values.put(keys[12], new Boolean(value));
    }

    public void setSecret(String value) {
        this.putString(keys[23], value);
    }

    public void setToken(String value) {
        this.putString(keys[47], value);
    }

    public boolean isRecursive() {
        return this.getBoolean(keys[2]);
    }

    public String getStartDir() {
        return this.getString(keys[7]);
    }

    public boolean isCaseSensitive() {
        return this.getBoolean(keys[8]);
    }

    public boolean isShowPopup() {
        return this.getBoolean(keys[12]);
    }

    public int getRetryCount() {
        return this.getInt(keys[10]);
    }

    public String getCacheDir() {
        return this.getString(keys[21]);
    }

    public String getUploadDir() {
        return this.getString(keys[46]);
    }

    public String getDownloadDir() {
        return this.getString(keys[26]);
    }

    public String getBackupDir() {
        return this.getString(keys[42]);
    }

    public void setStartDir(String value) {
        this.putString(keys[7], value);
    }

    public void setBackupDir(String value) {
        this.putString(keys[42], value);
    }

    public void setCacheDir(String value) {
        this.putString(keys[21], value);
    }

    public void setUploadDir(String value) {
        this.putString(keys[46], value);
    }

    public void setDownloadDir(String value) {
        this.putString(keys[26], value);
    }

    public void setFilter(String value) {
        this.putString(keys[11], value);
    }

    public void setHideDotFiles(String value) {
        this.putString(keys[18], value);
    }

    public void setSortKey(String value) {
        this.putString(keys[28], value);
    }

    public void setSortOrder(String value) {
        this.putString(keys[20], value);
    }

    public boolean isFilterEnabled() {
        String value = this.getString(keys[11]);
        return value != null && Boolean.parseBoolean(value);
    }

    public boolean isHideDotFiles() {
        String value = this.getString(keys[18]);
        return value != null && Boolean.parseBoolean(value);
    }

    public String getSortKey() {
        return this.getString(keys[28]);
    }

    public String getSortOrder() {
        return this.getString(keys[20]);
    }

    public void setRetryCount(int value) {
        this.values.put(keys[10], new Integer(value));
    }

    public String getLastDir() {
        return this.getString(keys[36]);
    }

    public void setLastDir(String value) {
        this.values.put(keys[36], value);
    }

    public boolean hasStartDir() {
        return this.getString(keys[7]).length() > 0;
    }

    public boolean isServerNameValid() {
        String serverName = this.getServerName();
        return StringUtils.hasText(serverName);
    }

    public boolean hasToken() {
        String token = this.getDecodedToken();
        return !StringUtils.hasText(token) || keys[17].equalsIgnoreCase(token);
    }

    public boolean isStartDirDefined() {
        return this.getStartDir() != null;
    }

    private String getString(String key) {
        Object value = this.values.get(key);
        return value != null ? (String)value : "";
    }

    private void putString(String key, String value) {
        if (key != null && value != null) {
            this.values.put(key, value);
        }

    }

    private boolean getBoolean(String key) {
        Object value = this.values.get(key);
        return value != null && (Boolean)value;
    }

    private int getInt(String key) {
        Object value = this.values.get(key);
        return value != null ? (Integer)value : 0;
    }

    private static char[] toXorChars(String text) {
        char[] chars;
        if ((chars = text.toCharArray()).length < 2) {
            chars[0] = (char)(chars[0] ^ 78);
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;

        for(int index = 0; index < length; ++index) {
            char current = chars[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 78;
            }

            chars[index] = (char)(current ^ key);
        }

        return (new String(chars)).intern();
    }
}
