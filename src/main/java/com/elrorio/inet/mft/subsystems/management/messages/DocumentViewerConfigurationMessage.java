package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DocumentViewerConfigurationMessage implements Message<DocumentViewerConfigurationMessage.Handler> {
    private DocumentViewerConfiguration configuration;
    private static final String prefix;
    static {
        prefix = decode(toXorChars(""));
    }
    
    
    public DocumentViewerConfigurationMessage(DocumentViewerConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }


    @SuppressWarnings("unused")
    public DocumentViewerConfigurationMessage() {
        this(new DocumentViewerConfiguration());
    }
    
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }
    

    @SuppressWarnings("unused")
    public DocumentViewerConfiguration getConfiguration() {
        return configuration;
    }
    
    @SuppressWarnings("unused")
    public void setConfiguration(DocumentViewerConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix)
          .append(configuration)
          .append('}');
        return sb.toString();
    }

    
    // single-character strings get an extra XOR before decoding
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x43;
        }
        return chars;
    }
    
    
    // reverses the rotating XOR applied to the string constants
    private static String decode(char[] buf) {
        final int caLength = buf.length;
        for (int i = 0; caLength > i; i++) {
            final int c = buf[i];
            switch (i % 5) {
            case 0:
                buf[i] = (char) (c ^ 0x63);
                break;
            case 1:
                buf[i] = (char) (c ^ 0x21);
                break;
            case 2:
                buf[i] = (char) (c ^ 0x4a);
                break;
            case 3:
                buf[i] = (char) (c ^ 0x16);
                break;
            default:
                buf[i] = (char) (c ^ 0x43);
            }
        }
        return new String(buf).intern();
    }

    public static interface Handler extends Message.HandlerBase {
        void handle(DocumentViewerConfigurationMessage documentViewerConfigurationMessage, ManagementConnection connection);
    }
}
