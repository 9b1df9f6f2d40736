package com.elrorio.inet.lb.subsystems.audit.db;

import com.elrorio.inet.Message;
import com.elrorio.inet.loadbalancer.LogServiceDescriptor;
import com.elrorio.util.Assert;

public class DBLogServiceDescriptor implements LogServiceDescriptor {
    private String url;
    private String username;
    private String password;
    private int poolSize;
    private long idleConnectionTTL;
    public static int toStringCount;
    private static final String[] messages = new String[]{
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };

    public DBLogServiceDescriptor(String url, String username, String password, int poolSize, long idleConnectionTTL) {
        Assert.notNull(url);
        this.url = url;
        Assert.notNull(username);
        this.username = username;
        this.password = password;
        this.poolSize = poolSize;
        this.idleConnectionTTL = idleConnectionTTL;
    }

    public DBLogServiceDescriptor() {
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        Assert.isValidString(url);
        this.url = url;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        Assert.notNull(username);
        this.username = username;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        Assert.notNull(password);
        this.password = password;
    }

    public int getPoolSize() {
        return this.poolSize;
    }

    public void setPoolSize(int poolSize) {
        this.poolSize = poolSize;
    }

    public long getIdleConnectionTTL() {
        return this.idleConnectionTTL;
    }

    public void setIdleConnectionTTL(long idleConnectionTTL) {
        this.idleConnectionTTL = idleConnectionTTL;
    }

    @Override
    public String toString() {
        String result = messages[2] + this.url + '\'' + messages[0] + this.username + '\'' + messages[1] + this.password + '\'' + messages[4] + this.poolSize + messages[3] + this.idleConnectionTTL + '}';
        if (Message.enabled) {
            int n = toStringCount;
            toStringCount = n + 1;
        }
        return result;
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (2 > chars.length) {
            chars[0] = (char)(chars[0] ^ 0x72);
        }
        return chars;
    }

    // XOR-decodes the characters with a key that repeats every five positions
    private static String decode(char[] chars) {
        for (int n = 0; chars.length > n; n++) {
            chars[n] = (char)(chars[n] ^ keyAt(n));
        }
        return new String(chars).intern();
    }

    private static int keyAt(int n) {
        switch (n % 5) {
            case 0: {
                return 120;
            }
            case 1: {
                return 84;
            }
            case 2: {
                return 89;
            }
            case 3: {
                return 55;
            }
        }
        return 114;
    }
}
