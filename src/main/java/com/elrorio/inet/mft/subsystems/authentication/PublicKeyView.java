package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.transport.web.servlet.view.AbstractView;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.OutputStream;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class PublicKeyView extends AbstractView {

    private static final String label;
    private final byte[] content;

    private static final String[] strings;

    static {
        String[] array = new String[4];
        label = decodeToString(maskToChars(""));
        array[0] = decodeToString(maskToChars(""));
        array[1] = decodeToString(maskToChars(""));
        array[2] = decodeToString(maskToChars(""));
        array[3] = decodeToString(maskToChars(""));
        strings = array;
    }

    protected PublicKeyView(byte[] content) {
        Assert.notNull(content);
		this.content = content;
		setContentType(strings[0]);
	}

	public final void render(HttpServletRequest request, HttpServletResponse response) {
		response.reset();
		response.setContentType(getContentType());
		response.setHeader(strings[2], strings[3]);

		OutputStream os = null;
		try {
			os = response.getOutputStream();
			os.write(content);
			response.setStatus(HttpServletResponse.SC_OK);
			response.setContentLength(content.length);
		}
		catch (Exception e) {
			logger.log(Level.WARNING, strings[1], e);
			response.reset();
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			IOTools.close(os);
		}
	}

    // Decodes an obfuscated string constant (step one: single-character mask).
    private static char[] maskToChars(String str) {
        char[] letters = str.toCharArray();
        if (letters.length < 2) {
            letters[0] ^= 0x6f;
        }
        return letters;
    }

    // Decodes an obfuscated string constant (step two: rotating XOR key).
    private static String decodeToString(char[] letters) {
        int index = 0;
        for (char c : letters) {
            int keyLetter;
            switch (index % 5) {
                case 0:
                    keyLetter = 42;
                    break;
                case 1:
                    keyLetter = 23;
                    break;
                case 2:
                    keyLetter = 29;
                    break;
                case 3:
                    keyLetter = 34;
                    break;
                default:
                    keyLetter = 111;
            }

            letters[index] = (char) (c ^ keyLetter);
            index++;
        }

        return new String(letters).intern();
    }
}
