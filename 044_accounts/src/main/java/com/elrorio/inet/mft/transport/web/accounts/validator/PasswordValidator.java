package com.elrorio.inet.mft.transport.web.accounts.validator;

import com.elrorio.inet.mft.common.hb;
import com.elrorio.inet.mft.d;
import com.elrorio.inet.mft.e;
import com.elrorio.inet.mft.f;
import com.elrorio.inet.mft.id;
import com.elrorio.inet.mft.transport.web.accounts.AddUserMsg;
import com.elrorio.inet.mft.transport.web.accounts.password.ChangePasswordMsg;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.util.StringTools;
import com.elrorio.util.TaggedProperties;

public class PasswordValidator implements Validator {

    private static final String[] strings = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    public void validate(WebMsg msg, ResponseResult result) {
        int flag = PasswordValidator.flag;
        if (msg instanceof AddUserMsg) {
            validate((AddUserMsg) msg, result);
            if (flag == 0) {
                return;
            }
        }
        if (msg instanceof ChangePasswordMsg) {
            validate((ChangePasswordMsg) msg, result);
            if (flag == 0) {
                return;
            }
        }
        throw new IllegalArgumentException(strings[8] + msg);
    }

    private void validate(AddUserMsg msg, ResponseResult result) {
        String password = msg.getPassword();
        validatePassword(msg.getDomain(), password, result, msg.getRequestContext());
    }

    private void validate(ChangePasswordMsg msg, ResponseResult result) {
        String password = msg.getPassword();
        if (!StringTools.isValidString(password) || !password.equals(msg.getPasswordConfirm())) {
            result.setErrorKey(strings[6]);
        }
        else {
            validatePassword(msg.getDomain(), password, result, msg.getRequestContext());
        }
    }

    private void validatePassword(hb domain, String password, ResponseResult result, RequestContext context) {
        try {
            id passwordMgr = new id(domain, password.toCharArray());
            passwordMgr.d();
        } catch (e e) {
            Entry entry = formatNonCompliantError(context, e);
            result.setErrorKey(entry.getKey(), entry.getArgs());
        } catch (f f) {
            result.setErrorKey(strings[4], new Object[]{new Integer(f.a())});
        } catch (d d) {
            result.setErrorKey(strings[5]);
        }
    }

    private Entry formatNonCompliantError(RequestContext context, e e) {

        if (e.a() != null && e.f()) {
            return new Entry(strings[3], new Object[]{e.a(), getSpecialCharactersString(context, e)});
        }

        if (e.a() != null) {
            return new Entry(strings[1], new Object[]{e.a()});
        }

        if (e.f()) {
            return new Entry(strings[0], new Object[]{getSpecialCharactersString(context, e)});
        }

        return new Entry(strings[2], new Object[0]);
    }

    private String getSpecialCharactersString(RequestContext context, e e) {
        StringBuffer str = new StringBuffer();
        TaggedProperties domainResources = context.getDomainResources();
        if (e.b()) {
            appendPhrase(str, domainResources.getProperty(strings[11]));
        }
        if (e.c()) {
            appendPhrase(str, domainResources.getProperty(strings[9]));
        }
        if (e.d()) {
            appendPhrase(str, domainResources.getProperty(strings[12]));
        }
        if (e.e()) {
            appendPhrase(str, domainResources.getProperty(strings[10]));
        }
        return str.toString();
    }

    private void appendPhrase(StringBuffer buffer, String phrase) {
        if (buffer.length() > 0) {
            buffer.append(strings[7]);
        }
        buffer.append(phrase);
    }

    // First step of decoding a string table entry: short entries get their first char flipped.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
        }
        return chars;
    }

    // Second step of decoding a string table entry: XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static int flag;

}
