package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.subsystems.triggers.gui.ExpressionTestDialog;
import com.elrorio.inet.mft.subsystems.triggers.gui.VisualExpressionTestPresenter;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.reflection.ObjectProperty;

import java.awt.event.ActionEvent;
import java.util.Collection;

final class ExpressionTestAction
    extends ContextAction
{

    //~ Static fields/initializers ---------------------------------------------------------------------------------------------------------------------
    private static final String nameText        = decode(toChars(""));
    private static final String descriptionText = decode(toChars(""));

    //~ Instance fields --------------------------------------------------------------------------------------------------------------------------------

    private TreePanel functionSource;
    private Collection<ObjectProperty> properties;

    //~ Constructors -----------------------------------------------------------------------------------------------------------------------------------

    public ExpressionTestAction(EventContext context, TreePanel functionSource)
    {
        super(context, nameText, descriptionText);

        Assert.notNull(functionSource);
        this.functionSource = functionSource;
    }

    //~ Methods ----------------------------------------------------------------------------------------------------------------------------------------

    public void setProperties(Collection<ObjectProperty> properties)
    {
        this.properties = properties;
    }

    public void actionPerformed(ActionEvent event)
    {
        if(properties == null)
        {
            return;
        }

        @SuppressWarnings("unchecked")
        UnaryFunction function = functionSource.getFunction();
        new VisualExpressionTestPresenter(new ExpressionTestDialog()).testExpression(function, properties);
    }

    // single-character strings get an extra XOR on their only character
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char[] chars)
    {
        int length = chars.length;
        for(int i = 0; i < length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
