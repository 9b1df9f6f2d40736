package com.elrorio.inet.mft.workflow.actions;

import com.google.api.client.util.Charsets;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Parameters;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.MemoField;

import java.io.BufferedWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class AppendFileAction
        extends AbstractAction {

    private static final String[] strings;
    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected String file;
    protected String message;

    public AppendFileAction() {
        super(strings[7]);
    }

    @Override
    public String getGroup() {
        return strings[3];
    }

    @Override
    public String getDescription() {
        return strings[1];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setFile(String file) {
        Parameters.assertNotNull(file);
        this.file = file;
    }

    public void setMessage(String message) {
        Parameters.assertNotNull(message);
        this.message = message;
    }

    @Override
    protected void execute()
            throws Exception {
        try (BufferedWriter writer = Files.newBufferedWriter(
                Paths.get(file),
                Charsets.UTF_8,
                Files.exists(Paths.get(file)) ? StandardOpenOption.APPEND : StandardOpenOption.CREATE)) {
            writer.write(message);
            writer.newLine();
        }
        resultMessage = String.format(strings[8], file);
    }

    // Decodes the class's string table from length-prefixed, XOR-masked chunks.
    static {
        String[] decoded = new String[9];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        int cursor = -1;
        char chunkLength = 47;
        int key = 83;
        boolean secondPart = false;
        while (true) {
            cursor++;
            char[] charArray = encoded.substring(cursor, cursor + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int seed;
                switch (charIndex % 7) {
                    case 0:
                        seed = 11;
                        break;
                    case 1:
                        seed = 10;
                        break;
                    case 2:
                        seed = 80;
                        break;
                    case 3:
                        seed = 98;
                        break;
                    case 4:
                        seed = 18;
                        break;
                    case 5:
                        seed = 67;
                        break;
                    default:
                        seed = 69;
                        break;
                }
                charArray[charIndex] = (char) (charArray[charIndex] ^ (key ^ seed));
                charIndex++;
            } while (charIndex < charArray.length);
            decoded[index++] = new String(charArray).intern();
            cursor += chunkLength;
            if (cursor < length) {
                chunkLength = encoded.charAt(cursor);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = 57;
            cursor = -1;
            key = 59;
            secondPart = true;
        }
        strings = decoded;
        DESCRIPTION = strings[0];
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(strings[6], new FileField(), true, false, strings[2]),
                new PropertyDescriptor(strings[5], new MemoField(), true, false, strings[4]),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }
}
