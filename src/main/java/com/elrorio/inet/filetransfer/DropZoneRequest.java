package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DropZoneRequest implements Request<DropZoneRequestHandler> {

    private final String name;
    private String label;
    private String path;
    private String description;
    private DropZone dropZone;

    public DropZoneRequest(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public boolean accept(DropZoneRequestHandler handler, EventContext context) throws RequestException {
        handler.handleDropZone(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
	}

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getPath() {
        return path;
    }

    public String getDescription() {
        return description;
    }

    public DropZone getDropZone() {
        return dropZone;
    }

    public void configure(String label, String path, DropZone dropZone, String description) {
        Assert.notNull(label);
        this.label = label;
        Assert.notNull(path);
        this.path = path;
        Assert.notNull(dropZone);
        this.dropZone = dropZone;
        this.description = description;
    }

    @Override
    public String toString() {
        return strings[2] + name +
                '\'' + strings[3] + label +
                '\'' + strings[1] + path +
                '\'' + strings[0] + dropZone +
                '}';
    }



    private static final String[] strings = { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};


    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 126;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] charArray = xorWithKey(chars);
        return new String(charArray).intern();
    }

    private static char[] xorWithKey(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            char[] charArrayCopy = chars;
            int i2 = i;
            char c = chars[i];
            int i3 = i % 5;
            char c2 = i3 >= 1 ?
                     (i3 <= 2 ?
                      (i3 == 1 ? '\022' : 'E') :
                      (i3 == 3 ? 'P' : '~')) :
                     'X';
            charArrayCopy[i2] = (char) (c ^ c2);
        }
        return chars;
    }
}
