package com.elrorio.inet;


import com.elrorio.util.io.BytesIo;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.io.ByteArrayOutputStream;

public final class LoginRequest {
    private final Session connection;
    private long          sequenceNumber;
    private final byte[]  username;
    private final byte[]  password;

    public LoginRequest(Session connection, byte[] username, byte[] password) {
        Assert.notNull(connection);
        this.connection = connection;
        Assert.notNull(username);
        this.username = username;
        Assert.notNull(password);
        this.password = password;
    }

    public LoginRequest(Session connection, String username, String password) {
        this(connection, StringTools.encode(username, strings[2]), StringTools.encode(password, strings[2]));
    }

    public Session getConnection() {
        return this.connection;
    }

    public long getSequenceNumber() {
        return this.sequenceNumber;
    }

    public void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public byte[] getUsernameBytes() {
        return this.username;
    }

    public String getUsername() {
        return StringTools.decode(this.username, strings[2]);
    }

    public byte[] getPasswordBytes() {
        return this.password;
    }

    public String getPassword() {
        return StringTools.decode(this.password, strings[2]);
    }

    public Packet toPacket() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        try {
            BytesIo.writeBytes(this.username, stream);
            BytesIo.writeBytes(this.password, stream);
            Packet packet = new Packet(this.connection, stream.toByteArray());
            packet.setSequenceNumber(this.sequenceNumber);
            return packet;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return strings[0] + this.getUsername() + strings[1] + this.getPassword();
    }

    // XOR-decodes the characters with a five-value key.
    private static String unscramble(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            byte key;
            switch(i % 5) {
            case 0:
                key = 51;
                break;
            case 1:
                key = 83;
                break;
            case 2:
                key = 73;
                break;
            case 3:
                key = 6;
                break;
            default:
                key = 23;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }

    private static char[] scramble(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 23);
        }

        return chars;
    }

    private static final String[] strings = {unscramble(scramble("")),
            unscramble(scramble("")), unscramble(scramble(""))};
}
