package com.elrorio.inet.mft.subsystems.web.ui.api;

import com.elrorio.inet.mft.transport.web.captcha.CaptchaService;
import com.elrorio.inet.mft.transport.web.captcha.Challenge;
import com.elrorio.inet.mft.transport.web.captcha.ChallengeFormat;
import com.elrorio.inet.mft.transport.web.captcha.JCaptchaService;
import com.elrorio.inet.mft.transport.web.servlet.view.ImageView;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JCaptchaImageServlet extends HttpServlet {

    private static final String[] STRINGS = new String[3];

    static {
        decodeStrings(STRINGS, 0, "", 11, 8, new int[]{57, 35, 59, 78, 23, 33, 15});
    }

    private static final Pattern GENERATE_IMAGE_PATTERN             = Pattern.compile(STRINGS[0]);

    private static final String CHALLENGE_PARAMETER                 = "";

    private static final String IMAGE_FORMAT = STRINGS[1];

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        Challenge challenge = challengeOf(request);
        if (challenge == null) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }
        try {
            if (isGenerateImage(request)) {
                byte[] image = generateImageFor(challenge, request.getLocale());
                new CaptchaImageView(image).render(request, response);
            } else {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
            }
        } catch (CaptchaService.OperationException e) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }

    private byte[] generateImageFor(Challenge challenge, Locale locale)
            throws CaptchaService.OperationException, IOException {

        CaptchaService captchaService = JCaptchaService.getInstance();
        ByteArrayOutputStream rawImage = new ByteArrayOutputStream();
        ImageIO.write(captchaService.generateImage(challenge, locale), STRINGS[2], rawImage);
        return rawImage.toByteArray();
    }

    private Challenge challengeOf(HttpServletRequest request) {
        try {
            String encodedChallenge = request.getParameter(CHALLENGE_PARAMETER);
            return encodedChallenge != null ? ChallengeFormat.parse(encodedChallenge) : null;
        } catch (ChallengeFormat.ParseException e) {
            return null;
        }
    }

    private boolean isGenerateImage(HttpServletRequest request) {
        String path = new UrlPathHelper().lookupPathForRequest(request);
        return path != null && GENERATE_IMAGE_PATTERN.matcher(path).matches();
    }

    /**
     * Decodes length-prefixed, XOR-masked strings from data into table starting at index
     * and returns the next free index of the table.
     */
    private static int decodeStrings(String[] table, int index, String data, int length, int seed, int[] mask) {
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (seed ^ mask[i % 7]));
                i++;
            } while (i < chars.length);
            table[index++] = new String(chars).intern();
            if ((position += length) >= data.length()) {
                return index;
            }
            length = data.charAt(position);
        }
    }

    private class CaptchaImageView extends ImageView {

        private static final String[] VIEW_STRINGS = new String[5];

        static {
            int[] mask = {105, 61, 5, 39, 25, 102, 114};
            int next = decodeStrings(VIEW_STRINGS, 0, "", 10, 28, mask);
            decodeStrings(VIEW_STRINGS, next, "", 13, 89, mask);
        }

        private CaptchaImageView(byte[] image) {
            super(image, -1L, null);
            setContentType(VIEW_STRINGS[0]);
        }

        @Override
        protected void setCacheHeaders(HttpServletResponse response) {
            long now = System.currentTimeMillis();
            response.addDateHeader(VIEW_STRINGS[1], now);
            response.addDateHeader(VIEW_STRINGS[2], now);
            response.setHeader(VIEW_STRINGS[3], VIEW_STRINGS[4]);
        }
    }
}
