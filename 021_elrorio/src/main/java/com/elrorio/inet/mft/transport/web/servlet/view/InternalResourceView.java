package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.util.WebTools;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * {@link View} implementation that delegates rendering process to {@link javax.servlet.RequestDispatcher}.
 *
 */
public class InternalResourceView extends AbstractUrlBasedView
{
    private static final String messagePrefix = unscrambleToString(toScrambledChars(""));

    public InternalResourceView(String url)
    {
        super(url);
    }

    public void render(HttpServletRequest request, HttpServletResponse response)
    {
        setModelAsRequestAttributes(request);

        String dispatcherPath = getUrl();

        RequestDispatcher requestDispatcher = request.getRequestDispatcher(dispatcherPath);
        if (requestDispatcher == null)
            throw new RuntimeException(messagePrefix + dispatcherPath);

        try
        {
            if (WebTools.isIncludeRequest(request) || response.isCommitted())
            {
                requestDispatcher.include(request, response);

                if (!AbstractView.oneShotMode)
                    return;
            }

            setForwardRequestAttributes(request);
            requestDispatcher.forward(request, response);
        }
        catch (Throwable e)
        {
            throw new RuntimeException(e);
        }
    }

    private void setForwardRequestAttributes(HttpServletRequest request)
    {
        WebTools.setForwardRequestAttributes(request);
    }

	// Helpers that restore the XOR-encoded string constants.
	private static char[] toScrambledChars(String source) {
		char[] scrambled = source.toCharArray();
		if (scrambled.length < 2) {
			scrambled[0] ^= 87;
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
				constant2 = 7;
				break;
			case 1:
				constant2 = 84;
				break;
			case 2:
				constant2 = 91;
				break;
			case 3:
				constant2 = 76;
				break;
			case 4:
			default:
				constant2 = 87;
				break;

			}
	
			unscrambled[index2] = (char) (unscrambled[index2] ^ constant2);
		}
	
		return new String(unscrambled).intern();
	}
}
