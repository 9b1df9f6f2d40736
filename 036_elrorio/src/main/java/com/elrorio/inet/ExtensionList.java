package com.elrorio.inet;

import com.elrorio.util.Time;
import com.elrorio.util.Preconditions;

import java.util.List;

public class ExtensionList {

    private final List<Extension2> extensions;
    private static final String PREFIX = decode("");

    public static ExtensionList from(ExtensionSource source) {
        return new ExtensionList(source.extensions);
    }

    public static ExtensionList from(ListMessage message) {
        return new ExtensionList(message.entries);
    }

    public static ExtensionList from(ExtensionContainer container) {
        return new ExtensionList(container.extensions);
    }

    public ExtensionList(List<Extension2> extensions) {
        Preconditions.checkNotNull(extensions);
        this.extensions = extensions;
    }

    public int resolveInt(int i) {
        IntExtension extension = findExtension(IntExtension.class);
        if (extension != null) {
            return extension.getValue();
        }
        return i;
    }

    public Long resolveLong(Long l) {
        LongExtension extension = findExtension(LongExtension.class);
        return extension != null ? extension.getValue() : l;
    }

    public Time resolveAddress(Time defaultValue) {
        AddressExtension extension = findExtension(AddressExtension.class);
        return extension != null ? Time.seconds(extension.getValue()) : defaultValue;
    }

    public <O extends Extension2> O findExtension(Class<O> type) {
        int mode = ControlFlags.mode;
        for (Extension2 extension : extensions) {
            if (extension.getClass() == type) {
                return (O) extension;
            }
            if (mode != 0) {
                break;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return PREFIX + extensions + '}';
    }

    // XOR-decodes an obfuscated literal.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
