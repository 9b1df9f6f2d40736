package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ValueCommand
  extends Command
{
	private final String value;
	private static final String[] strings;	
	
	public ValueCommand(ConnectionContext ctx, String value) {
		super(ctx);
		Assert.isValidString(value);
		this.value = value;
	}
	
	public String getValue() { return value; }
	
  @Override
  public String getName() { return strings[0]; }
  
  @Override
  public String getParametersString() { return strings[1] + value; }
  
  @Override
  protected void accept(EventHandler handler) { ((CommandVisitor2) handler).visit(this); }
  
  // XOR-decodes an obfuscated string constant
  private static String decodeString(char[] chars) {
  	for ( int n = chars.length, i = 0; i < n; i++ ) {
  		int _i = i % 5;
  		int key = (_i == 0) ? 39 : (_i == 1) ? 56 : (_i == 2) ? 9 : (_i == 3) ? 1 : 118;
  		chars[i] = (char) (chars[i] ^ key);
  	}
  	return new String(chars).intern();
  }
 
  private static char[] decodeChars(String s) {
  	char[] chars = s.toCharArray();
  	if ( chars.length < 2 ) chars[0] = (char) (chars[0] ^ 118);
  	return chars;
  }
  
	static {
		strings = new String[] {
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))
		};
	}
}
