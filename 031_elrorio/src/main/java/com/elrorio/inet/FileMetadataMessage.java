package com.elrorio.inet;

public class FileMetadataMessage extends DispatchableMessage<MessageHandler3> {

    public final String path;
    public final long size;
    public final boolean readOnly;
    private static final String[] LABELS = {decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt(""))};

    public FileMetadataMessage(String path, long size, boolean readOnly) {
        com.elrorio.Preconditions.checkNotNull((Object) path);
        this.path = path;
        this.size = size;
        this.readOnly = readOnly;
    }

    @Override
    public void handle(MessageHandler3 handler, com.elrorio.MessageWriter<Message2> output) {
        handler.handle(this, output);
    }

    @Override
    public String toString() {
        return LABELS[1] + path + '\'' + LABELS[2] + size +
                LABELS[0] + readOnly +
                '}';
    }

    // Decodes the obfuscated string constants.
    private static char[] decrypt(String x) {
        final char[] y = x.toCharArray();
        if (y.length < 2) {
            y[0] ^= 0x2B;
        }

        return y;
    }

    private static String decrypt(char[] y) {
        for (int i = 0, n = y.length; i < n; ++i) {
            y[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 0x2B : 0x5C : 0x7F : 0x55 : 0x64;
        }

        return new String(y).intern();
    }
}
