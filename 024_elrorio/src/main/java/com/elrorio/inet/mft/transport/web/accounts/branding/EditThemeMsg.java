package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class EditThemeMsg extends BaseThemeMsg {

    private static final String actionName = decodeString(toXorChars(""));

    public EditThemeMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public String getName() {
        return actionName;
    }

    protected void validate(Validator validator) {
        validator.validate(this, responseContext.getResult());
    }

    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler {

    	public void handle(EditThemeMsg event);
    }
	private static char[] toXorChars(String str) {
	    char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(69 ^ chars[0]);
        return chars;
    }

    private static String decodeString(char[] chars) {
	    int len = chars.length; char[] ca = chars; char c;
        for(int i = 0; i < len; i++) {
            c = ca[i];
            switch(i%5){
                case 0:
                    c = (char)(c ^ 'a');
                    break;
                case 1:
                    c = (char)(c ^ '#');
                    break;
                case 2:
                    c = (char)(c ^ '<');
                    break;
                case 3:
                    c = (char)(c ^ 26);
                    break;
                default:
                    c = (char)(c ^ 'E');
            }
            ca[i] = c;
        }
        return new String(ca).intern();
    }

}
