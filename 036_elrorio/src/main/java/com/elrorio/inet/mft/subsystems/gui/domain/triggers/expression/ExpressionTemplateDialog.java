package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import com.elrorio.inet.mft.subsystems.gui.domain.triggers.DebugFlags;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Pair;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.Map;

public class ExpressionTemplateDialog extends DebugFlags {

    private static final String templateText;
    private static final String valueToken;
    private static final String keyToken;
    private static final Map<String, String> templates;

    static {
        templateText = decode("");
        valueToken = decode("");
        keyToken = decode("");
        templates = ListUtils.toMap(new Pair[]{
                Pair.of("", decode("")),
                Pair.of(decode(""), decode("")),
                Pair.of("", decode("")),
                Pair.of("", decode("")),
                Pair.of(decode(""), decode("")),
                Pair.of(decode(""), decode("")),
                Pair.of("", decode("")),
                Pair.of(decode(""), decode("")),
                Pair.of("", decode("")),
                Pair.of(decode(""), decode(""))
        });
    }

    public ExpressionTemplateDialog(Component owner, ClipboardFieldSupport clipboardFieldSupport) {
        super(owner, clipboardFieldSupport);
    }

    public void insertTemplate(String template) {
        String property = templates.get(template);
        if (!templates.containsKey(template) || !messages.contains(property)) {
            return;
        }
        String text = messages.getString(templateText);
        property = messages.getString(property);
        setText(text.replace(keyToken, template).replace(valueToken, property));
    }

    // String constants are stored XOR-encoded; single characters get an extra XOR first.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x42;
        }
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
