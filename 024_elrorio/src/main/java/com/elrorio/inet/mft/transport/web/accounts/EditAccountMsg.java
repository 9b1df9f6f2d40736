package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.accounts.validator.AccountValidator;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class EditAccountMsg extends AccountMsg<AccountValidator>
{
  private static final String messageName = decodeXorString(toXorChars(""));

  public EditAccountMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception { super(requestContext, responseContext); }

  @Override
  public String getName()
  {
    return messageName;
  }

  @Override
  protected void validate(AccountValidator validator, ResponseResult result)
  {
    validator.validate(this, result);
  }

  @Override
  protected void accept(EventHandler handler) {
    ((Handler)handler).handle(this);
  }

  public abstract interface Handler extends EventHandler
  {
    public abstract void handle(EditAccountMsg msg);
  }

    private static char[] toXorChars(String str) { char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x72);
        }

        return chars;
    }

    // XOR-decodes an obfuscated string with a repeating five-value key
    private static String decodeXorString(char[] chars) {
        int length = chars.length;

        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars).intern(); }
}
