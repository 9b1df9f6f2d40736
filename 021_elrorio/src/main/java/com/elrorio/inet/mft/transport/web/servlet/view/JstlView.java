package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.TaggedProperties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Renders the specified JSP and stores all the data from the {@link com.elrorio.inet.mft.transport.web.common.ResponseResult} appended to the
 * model as JSP objects.
 *
 * @see com.elrorio.inet.mft.transport.web.common.ResponseResult
 */
public class JstlView extends InternalResourceView
{
    private static final String[] urlParts = {unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))};

    public JstlView(String url)
    {
        super(url);
    }

    @Override
    public String getUrl()
    {
        return urlParts[1] + super.getUrl() + urlParts[0];
    }

    @Override
    public void render(HttpServletRequest request, HttpServletResponse response)
    {
        setDomainMessages(request);            
        super.render(request, response);        
    }

    private void setDomainMessages(HttpServletRequest request)
    {
        TaggedProperties domainMessages = createRequestContext(request).getDomainResources();
        if (domainMessages == null)
            domainMessages = new TaggedProperties();
        WebTools.setLocalizationContext(request, WebTools.getJstlAwareProperties(request, domainMessages));
    }

	// Helpers that restore the XOR-encoded string constants.
	private static char[] toScrambledChars(String source) {
		char[] scrambled = source.toCharArray();
		if (scrambled.length < 2) {
			scrambled[0] ^= 24;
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
				constant2 = 26;
				break;
			case 1:
				constant2 = 27;
				break;
			case 2:
				constant2 = 85;
				break;
			case 3:
				constant2 = 44;
				break;
			case 4:
			default:
				constant2 = 24;
				break;

			}
	
			unscrambled[index2] = (char) (unscrambled[index2] ^ constant2);
		}
	
		return new String(unscrambled).intern();
	}
}
