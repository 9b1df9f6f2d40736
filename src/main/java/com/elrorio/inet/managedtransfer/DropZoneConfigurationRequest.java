package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DropZoneConfigurationRequest implements Request<DropZoneRequestHandler> {

    private static final String[] TEXTS = {
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),};
    private final String name;
    private String directory;
    private String pattern;
    private DropZone dropZone;
    private String description;

    public DropZoneConfigurationRequest(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public boolean accept(DropZoneRequestHandler type, EventContext context) throws RequestException {
        type.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public String getDirectory() {
        return directory;
    }

    public String getPattern() {
        return pattern;
    }

    public String getDescription() {
        return description;
    }

    public DropZone getDropZone() {
        return dropZone;
    }

    public void configure(String directory, String pattern, DropZone dropZone, String dropZoneDescription) {
        Assert.notNull(directory);
        this.directory = directory;
        Assert.notNull(pattern);
        this.pattern = pattern;
        Assert.notNull(dropZone);
        this.dropZone = dropZone;
        description = dropZoneDescription;
    }

    @Override
    public String toString() {
        return TEXTS[1] + name + '\'' + TEXTS[2] + directory + '\'' + TEXTS[0] + pattern + '\'' + TEXTS[3] + dropZone + '}';
    }

    private static String decrypt(char[] chars) {
        char[] result = chars;
        int A = result.length;
        int B = 0;
        for (A = A; A > B; B++) {
            switch (B % 5) {
                case 0:
                    result[B] ^= 0x40;
                    break;
                case 1:
                    result[B] ^= 0x11;
                    break;
                case 2:
                    result[B] ^= 0x43;
                    break;
                case 3:
                    result[B] ^= 0x12;
                    break;
                default:
                    result[B] ^= 0x6d;
            }
        }
        return new String(result).intern();
    }

    private static char[] toCharBuffer(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6d;
        }
        return chars;
    }

}
