package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventHandler;

public class WebConfigurationMsg extends ManagerMsg {
	
	
	private final WebConfiguration configuration;
	private final String[] defaultCiphers;
	private final TaggedProperties[] loginResources;
	private final byte[] logo;
	private static final String[] strings;
	static {
		String as[] = new String[2];
		as[0] = decodeString(decodeChars(""));
		as[1] = decodeString(decodeChars(""));
		strings = as;
	}

	public WebConfigurationMsg(Session connection, long id, WebConfiguration configuration, String[] defaultCiphers, TaggedProperties[] resources, byte[] logo) {
		super(connection, id);
		Assert.notNull(configuration);
		this.configuration = configuration;
		Assert.notNull(defaultCiphers);
		this.defaultCiphers = defaultCiphers;
		Assert.notNull(resources);
		this.loginResources = resources;
		Assert.notNull(logo);
		this.logo = logo;
	}

	public WebConfiguration getConfiguration() {
		return this.configuration;
	}

	public String[] getDefaultCiphers() {
		return this.defaultCiphers;
	}
	
	
	public TaggedProperties[] getLoginResources() {
		return loginResources;
	}

	public byte[] getLogo() {
		return logo;
	}

	@Override
	public String getName() {
		return strings[1];
	}

	@Override
	public String getParametersString() {
		return strings[0] + this.id;
	}

	@Override
	protected void accept(EventHandler handler) {
		((Handler) handler).handle(this);
	}

  // Decodes an obfuscated string constant.
  private static char[] decodeChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0]^63);
    }
    return chars;
  }
  private static String decodeString(char[] chars) {
    char[] chars2 = chars;
    int length = chars.length;
    int i = 0; int c;
    for (length = length; length>i; i++){
      chars2[i] = (char) (chars2[i] ^ ((c=i%5)==0?63:c==1?44:c==2?73:c==3?95:63));
    }
    return  new String(chars2).intern();
  }

	public interface Handler extends EventHandler {
		void handle(WebConfigurationMsg event);
	}
}
