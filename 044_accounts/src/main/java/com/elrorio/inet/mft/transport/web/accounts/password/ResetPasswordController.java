package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.ac;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.controller.CancellableFormController;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.yb;
import com.elrorio.util.StringTools;
import com.elrorio.util.TaggedProperties;

public class ResetPasswordController extends CancellableFormController {

    public static final String PARAM_CHALLENGE = "";
    private static final String PARAM_PASSWORD;
    private static final String PARAM_CONFIRM_PASSWORD;
    private static final String[] strings;

    static {
        String[] table = new String[19];
        PARAM_PASSWORD = decode(prepare(""));
        PARAM_CONFIRM_PASSWORD = decode(prepare(""));
        table[0] = decode(prepare(""));
        table[1] = decode(prepare(""));
        table[2] = decode(prepare(""));
        table[3] = decode(prepare(""));
        table[4] = decode(prepare(""));
        table[5] = decode(prepare(""));
        table[6] = decode(prepare(""));
        table[7] = decode(prepare(""));
        table[8] = decode(prepare(""));
        table[9] = decode(prepare(""));
        table[10] = decode(prepare(""));
        table[11] = decode(prepare(""));
        table[12] = decode(prepare(""));
        table[13] = decode(prepare(""));
        table[14] = decode(prepare(""));
        table[15] = decode(prepare(""));
        table[16] = decode(prepare(""));
        table[17] = decode(prepare(""));
        table[18] = decode(prepare(""));
        strings = table;
    }

    public ResetPasswordController() {
        setFormView(new JstlView(strings[9]));
        setSuccessView(new JstlView(strings[8]));
        setCancelView(new RedirectView(""));
    }

    protected View showNewForm(RequestContext context, ResponseContext responseContext) {
        ResponseResult result = responseContext.getResult();
        validateChallenge(context, result);

        if (result.isError()) {
            return new JstlView(strings[3]).addObject(result);
        }

        return super.showNewForm(context, responseContext);
    }

    protected View onSubmit(RequestContext context, ResponseContext responseContext) {
        ResponseResult result = responseContext.getResult();
        String password = context.getParameter(PARAM_PASSWORD);
        Challenge challenge = getChallenge(context.getParameter(PARAM_CHALLENGE));
        try {
            new ResetPasswordRequest(getApplicationContext(), challenge, password).fire();
            result.setSuccessKey(strings[12]);
            View view = super.onSubmit(context, responseContext);
            view.addObject(strings[10], challenge.getDomain());
            view.addObject(strings[11], challenge.getLogin());
            return view;
        } catch (yb e) {
            result.setErrorKey(strings[13]);
        } catch (ac e) {
            ResetPasswordController.Entry entry = formatNonCompliantError(context, e);
            result.setErrorKey(entry.getKey(), entry.getArgs());
        } catch (Exception e) {
            result.setErrorKey(strings[5]);
        }

        return showForm(context, responseContext);
    }

    protected void validate(RequestContext context, ResponseResult result) {
        validateChallenge(context, result);
        if (result.isError()) {
            return;
        }

        String password = context.getParameter(PARAM_PASSWORD);
        String confirmPassword = context.getParameter(PARAM_CONFIRM_PASSWORD);
        if (!StringTools.isValidString(password) || !password.equals(confirmPassword)) {
            result.setErrorKey(strings[2]);
        }
    }

    private void validateChallenge(RequestContext context, ResponseResult result) {
        Challenge challenge = getChallenge(context.getParameter(PARAM_CHALLENGE));
        if (challenge == null) {
            result.setErrorKey(strings[0]);
            return;
        }

        if (challenge.isUsed()) {
            result.setErrorKey(strings[1]);
        }
    }

    private Challenge getChallenge(String key) {
        return StringTools.isValidString(key) ? new GetChallengeRequest(getApplicationContext(), key).fire().getChallenge() : null;
    }

    private ResetPasswordController.Entry formatNonCompliantError(RequestContext context, ac e) {
        if (e.a() != null && e.f()) {
            return new ResetPasswordController.Entry(strings[6], new Object[]{e.a(), getSpecialCharactersString(context, e)});
        }

        if (e.a() != null) {
            return new ResetPasswordController.Entry(strings[4], new Object[]{e.a()});
        }

        if (e.f()) {
            return new ResetPasswordController.Entry(strings[7], new Object[]{getSpecialCharactersString(context, e)});
        }

        return new ResetPasswordController.Entry(strings[5], new Object[0]);
    }

    private String getSpecialCharactersString(RequestContext context, ac e) {
        TaggedProperties messages = getMessages(context);
        StringBuffer str = new StringBuffer();
        if (e.b()) {
            str.append(messages.getProperty(strings[15]));
        }
        if (e.c()) {
            str.append(str.length() > 0 ? strings[18] : "").append(messages.getProperty(strings[17]));
        }
        if (e.d()) {
            str.append(str.length() > 0 ? strings[18] : "").append(messages.getProperty(strings[14]));
        }
        if (e.e()) {
            str.append(str.length() > 0 ? strings[18] : "").append(messages.getProperty(strings[16]));
        }
        return str.toString();
    }

    // First step of decoding a string table entry: short entries get their first char flipped.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    // Second step of decoding a string table entry: XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
