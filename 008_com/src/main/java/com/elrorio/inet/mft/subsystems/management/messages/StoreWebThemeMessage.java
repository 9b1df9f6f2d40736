package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.managedtransfer.WebTheme;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

/**
 * Management message carrying a web theme to store in a domain.
 */
public class StoreWebThemeMessage implements Message<StoreWebThemeMessage.Handler> {

    private String domainName;
    private WebTheme theme;
    private static final String[] strings =
	new String[]{unmaskString(initChars("")),
		     unmaskString(initChars(""))};

    public StoreWebThemeMessage(String domainName, WebTheme theme) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(theme);
        this.theme = theme;
    }

    public StoreWebThemeMessage() {}

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public WebTheme getTheme() {
        return theme;
    }

    public void setTheme(WebTheme theme) {
        Assert.notNull(theme);
        this.theme = theme;
    }

    @Override
    public String toString() {
        return strings[1] + domainName + '\'' + strings[0] + theme + '}';
    }

    private static char[] initChars(String arg) {
        char[] a = arg.toCharArray();
        if (a.length < 2)
            a[0] ^= 0x1A;
        return a;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String unmaskString(final char[] chars)
      { for(int length=chars.length,index=0;length>index;index++)
         {
           final char key;

           switch(index % 5)
            { case 0:
                key = 0x4b;
            break; case 1:
                key = 0x5;
            break; case 2:
                key = 0x2;
            break; case 3:
                key = 0xd;
            break; default:
                key = 0x1a;
            }
            chars[index]=(char)(key^chars[index]);
         }
        return new String(chars).intern();
      }

    public interface Handler extends Message.HandlerBase {

        void handle(StoreWebThemeMessage message, ManagementConnection connection);

    }

}
