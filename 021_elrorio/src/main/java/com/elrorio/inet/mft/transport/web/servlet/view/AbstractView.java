package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.util.Assert;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Abstract superclass for {@link View} implementations. Manages a map of data to be passed
 * to the view object being rendered.
 *
 * @see java.util.Map
 * @see com.elrorio.inet.mft.transport.web.servlet.View
 */
public abstract class AbstractView implements View
{
    protected static final String DEFAULT_CONTENT_TYPE = unscrambleToString(toScrambledChars(""));

    private Map model;

    private String contentType;

    protected AbstractView()
    {
        this(new HashMap());
    }

    protected AbstractView(Map model)
    {
        setModel(model);
        setContentType(DEFAULT_CONTENT_TYPE);
    }

    public View addObject(String key, Object value)
    {
        model.put(key, value);
        return this;
    }

    public View addObject(Object value)
    {
        Assert.notNull(value);

        if (!((value instanceof Collection) && (((Collection) value).isEmpty())))
            addObject(getValueKey(value), value);

        return this;
    }

    public View addModel(Map model)
    {
        this.model.putAll(model);
        return this;
    }

    public Map getModel()
    {
        return model;
    }

    public void setModel(Map model)
    {
        Assert.notNull(model);
        this.model = model;
    }

    public String getContentType()
    {
        return contentType;
    }

    public void setContentType(String contentType)
    {
        Assert.isValidString(contentType);
        this.contentType = contentType;
    }

    protected void setModelAsRequestAttributes(HttpServletRequest request)
    {
        boolean oneShotMode = AbstractView.oneShotMode;

        for (Map.Entry entry : (Set<Map.Entry>) model.entrySet())
        {
            String key = (String)entry.getKey();
            Object value = entry.getValue();

            if (value != null)
            {
                request.setAttribute(key, value);

                if (oneShotMode)
                {
                    request.removeAttribute(key);
                }
            }
            else
            {
                request.removeAttribute(key);
            }

            if (oneShotMode)
            {
                break;
            }
        }
    }

    protected RequestContext createRequestContext(HttpServletRequest request)
    {
        return new RequestContext(request);
    }

    private String getValueKey(Object value)
    {
        Class valueClass = value.getClass();
        while (valueClass.isArray())
            valueClass = valueClass.getComponentType();

        StringBuffer valueKey = new StringBuffer(getSimpleName(valueClass));
        valueKey.setCharAt(0, Character.toLowerCase(valueKey.charAt(0)));
        return valueKey.toString();
    }

    private String getSimpleName(Class clazz)
    {
        String fqn = clazz.getName();
        return fqn.substring(fqn.lastIndexOf('.') + 1).replace('$', '.');
    }

    public static boolean oneShotMode;

	// Helpers that restore the XOR-encoded string constants.
	private static char[] toScrambledChars(String source) {
		char[] scrambled = source.toCharArray();
		if (scrambled.length < 2) {
			scrambled[0] ^= 67;
		}
		return scrambled;
	}

	private static String unscrambleToString(char[] scrambled) {
		int branchIndex = 0;
		int constant2 = 0;
		char unscrambled[] = scrambled;
		for (int index2 = 0, length = unscrambled.length; index2 < length; index2++) {
			branchIndex = index2 % 5;
			switch (branchIndex) {
			case 0:
				constant2 = 44;
				break;
			case 1:
				constant2 = 2;
				break;
			case 2:
				constant2 = 60;
				break;
			case 3:
				constant2 = 78;
				break;
			case 4:
			default:
				constant2 = 67;
				break;

			}
	
			unscrambled[index2] = (char) (unscrambled[index2] ^ constant2);
		}
	
		return new String(unscrambled).intern();
	}
}
