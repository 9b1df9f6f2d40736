package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Renders the specified data using plain text output.
 *
 */
public class PlainTextView extends AbstractView
{
    private final String data;
    private static final String defaultContentType = unscrambleToString(toScrambledChars(""));

    public PlainTextView(String data)
    {
        Assert.notNull(data);

        this.data = data;
        setContentType(defaultContentType);
    }

    public void render(HttpServletRequest request, HttpServletResponse response)
    {
        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentType(getContentType());

        try
        {
            PrintWriter writer = response.getWriter();
            writer.write(data);
            writer.flush();
        }
        catch (IOException e)
        {
            throw new RuntimeException(e.toString(), e);
        }
    }

	// Helpers that restore the XOR-encoded string constants.
	private static char[] toScrambledChars(String source) {
		char[] scrambled = source.toCharArray();
		if (scrambled.length < 2) {
			scrambled[0] ^= 27;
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
				constant2 = 37;
				break;
			case 1:
				constant2 = 47;
				break;
			case 2:
				constant2 = 121;
				break;
			case 3:
				constant2 = 67;
				break;
			case 4:
			default:
				constant2 = 27;
				break;

			}
	
			unscrambled[index2] = (char) (unscrambled[index2] ^ constant2);
		}
	
		return new String(unscrambled).intern();
	}
}
