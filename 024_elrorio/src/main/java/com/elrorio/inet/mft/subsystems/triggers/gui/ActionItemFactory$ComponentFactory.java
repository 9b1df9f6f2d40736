package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.Assert;

public class ActionItemFactory$ComponentFactory implements ActionItemFactory
{
    private final ActionItemFactory[] factories;
    private static final String message;

    public ActionItemFactory$ComponentFactory(ActionItemFactory... factories) {
        this.factories = factories;
    }

    public boolean supports(Action action)
    {
        return find(action) != null;
    }

    public ActionItem create(Action action)
    {
        ActionItemFactory factory = find(action);
        Assert.isTrue(factory != null, message);
        return factory.create(action);
    }

    private ActionItemFactory find(Action action)
    {
        boolean breakLoop = NewActionDialog.breakLoops;
        for (ActionItemFactory factory : factories)
        {
            if (factory.supports(action))
            {
                return factory;
            }
            if (breakLoop) {
                break;
            }
        }
        return null;
    }

    static {
        message = decode(toChars(""));
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    // Decodes the obfuscated string constants.
    private static String decode(char[] chars)
    {
        int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            int key;
            switch (i % 5) {
            case 0:
                key = 103; break;
            case 1:
                key = 31; break;
            case 2:
                key = 115; break;
            case 3:
                key = 115; break;
            default:
                key = 116; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
