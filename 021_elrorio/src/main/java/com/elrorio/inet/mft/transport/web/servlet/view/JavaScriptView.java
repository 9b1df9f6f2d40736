package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;
import com.elrorio.util.event.AbstractEvent;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JavaScriptView extends AbstractView
{
    private static final String defaultContentType = unscrambleToString(toScrambledChars(""));

    public JavaScriptView()
    {
        setContentType(defaultContentType);
    }

    public void render(HttpServletRequest request, HttpServletResponse response)
    {
        boolean oneShotMode = AbstractView.oneShotMode;
        CharArrayWriter writer = new CharArrayWriter();

        prepareWriter(getModel(), request, new JavaScriptWriter(writer));

        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentType(getContentType());
        response.setContentLength(writer.size());
        try
        {
            PrintWriter out = response.getWriter();
            writer.writeTo(out);
            out.flush();
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }

        if (oneShotMode)
            ++AbstractEvent.branchCounter;
    }

    protected void prepareWriter(Map model, HttpServletRequest request, JavaScriptWriter out)
    {
    }

	// Helpers that restore the XOR-encoded string constants.
	private static char[] toScrambledChars(String source) {
		char[] scrambled = source.toCharArray();
		if (scrambled.length < 2) {
			scrambled[0] ^= 76;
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
				constant2 = 68;
				break;
			case 1:
				constant2 = 72;
				break;
			case 2:
				constant2 = 41;
				break;
			case 3:
				constant2 = 53;
				break;
			case 4:
			default:
				constant2 = 76;
				break;

			}
	
			unscrambled[index2] = (char) (unscrambled[index2] ^ constant2);
		}
	
		return new String(unscrambled).intern();
	}
}
