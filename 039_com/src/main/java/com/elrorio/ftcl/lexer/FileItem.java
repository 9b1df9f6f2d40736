package com.elrorio.ftcl.lexer;

import com.elrorio.util.HandlerResponse;
import com.elrorio.util.Parameters;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.TaskHandler;

public class FileItem extends TaskHandler<ItemVisitor> {

    public final String name;
    private static final String prefix;

    static {
        // decodes the text printed before the name
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 27;
                    break;
                case 4:
                    mask = 79;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 19;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (52 ^ mask));
            index++;
        } while (index < chars.length);
        prefix = new String(chars).intern();
    }

    public FileItem(String path) {
        Parameters.assertNotNull(path);
        this.name = path;
    }

    @Override
    public void handle(ItemVisitor visitor, HandlerResponse handlerResponse) throws ProcessingException {
        visitor.visit(this, handlerResponse);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(prefix)
                .append(name)
                .append('\'')
                .append('}')
                .toString();
    }

}
