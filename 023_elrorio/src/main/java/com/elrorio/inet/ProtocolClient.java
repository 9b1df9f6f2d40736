package com.elrorio.inet;

import com.elrorio.inet.file.Entry;
import com.elrorio.inet.file.ExportOptions;
import com.elrorio.inet.file.ExportTarget;
import com.elrorio.inet.AuthException;
import com.elrorio.inet.protocol.ProtocolSettings;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;

public class ProtocolClient extends BaseProtocolClient {

    public ProtocolClient(Connection connection, ProtocolSettings settings) throws IOException {
        super(4, connection, settings);
        this.registerTypes();
        this.initialize();
    }

    protected ProtocolClient(int version, Connection connection, ProtocolSettings settings) throws IOException {
        super(version, connection, settings);
    }

    @Override
    protected void registerTypes() {
        super.registerTypes();
        this.registerType(105, AttributesMessage.class);
        this.registerType(104, CompositeResult.class);
        this.registerType(101, ErrorException.class);
    }

    @Override
    public Entry createEntry(String path) {
        Assert.notNull(path);
        return new FileEntry2(path, this);
    }

    @Override
    public Entry copyEntry(Entry parent, String path) {
        boolean flag = toggle;
        Assert.notNull(parent);
        Assert.notNull(path);
        Assert.isTrue(parent instanceof FileEntry2, strings[0]);
        Entry entry = new FileEntry2((FileEntry2)parent, path, this);
        if(AbstractEvent.counter != 0) {
            toggle = !flag;
        }

        return entry;
    }

    @Override
    public Entry copyEntryWithData(Entry parent, String path, FileAttributes attributes) {
        boolean flag = toggle;
        Assert.notNull(parent);
        Assert.notNull(path);
        Assert.isTrue(parent instanceof FileEntry2, strings[0]);
        Assert.isTrue(attributes instanceof MessageAttributes, strings[1]);
        Entry entry = new FileEntry2((FileEntry2)parent, path, (MessageAttributes)attributes, this);
        if(flag) {
            ++AbstractEvent.counter;
        }

        return entry;
    }

    @Override
    public void storeEntry(String path, FileAttributes attributes) throws AuthException {
        this.send(new StoreEntryMessage(path, (MessageAttributes)attributes));
    }

    @Override
    public FileAttributes fetchEntry(String path) throws AuthException {
        return this.request(new PlainSession(path, this.createSettings()));
    }

    protected FlaggedEntry createSettings() {
        FlaggedEntry settings = new FlaggedEntry();
        settings.setFlagTwo();
        settings.setFlagFive();
        settings.setFlagFour();
        settings.isFlagOne();
        return settings;
    }

    @Override
    public FileAttributes listEntry(String path) throws AuthException {
        return this.request(new SecureSession(path, this.createSettings()));
    }

    @Override
    public FileAttributes parseEntry(byte[] data) throws AuthException {
        return this.request(new FlaggedMessage(data, this.createSettings()));
    }

    @Override
    public void updateEntry(String path, FileAttributes attributes) throws AuthException {
        this.send(new StoredFile(path, (MessageAttributes)attributes));
    }

    @Override
    public void storeBytes(byte[] data, FileAttributes attrs) throws AuthException {
        this.send(new FramedMessage(data, (MessageAttributes)attrs));
    }

    @Override
    public byte[] exportEntry(String path, ExportTarget target, ExportOptions options, FileAttributes attributes) throws AuthException {
        return this.serialize(new SerializedRecord(path, target, options, (MessageAttributes)attributes));
    }

    public static final int VERSION = 4;

    public static boolean toggle;

    private static final String[] strings = new String[]{
            ProtocolClient.decodeString(ProtocolClient.decodeChars("")),
            ProtocolClient.decodeString(ProtocolClient.decodeChars(""))
    };

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x48;
        return chars;
    }

    private static String decodeString(char[] chars) {
        int len;
        len = chars.length;
        int i = 0;
        char[] _chars = chars;

        for ( ; len > i; i++) _chars[i] ^= code(i);

        return new String(_chars).intern();
    }

    private static int code(int i) {
        switch (i % 5) {
            case 0: return 54;
            case 1: return 7;
            case 2: return 71;
            case 3: return 81;
            default: return 72;

        }
    }
}
