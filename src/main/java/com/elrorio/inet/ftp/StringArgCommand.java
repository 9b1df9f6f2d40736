package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class StringArgCommand extends Command {

	private final String value;
    
    private static final String[] strings = new String[] {
            decode(toXorChars("")),
            decode(toXorChars("")),
    };

	public StringArgCommand(ConnectionContext context, String value) {
		super(context);
		Assert.notNull(value);
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	protected void accept(EventHandler handler) {
		((StringArgCommandHandler)handler).handle(this);
	}
	@Override
	public String getName() {
		return strings[0];
	}
	@Override
	public String getParametersString() {
		return strings[1] + value;
	}
    
    private static char[] toXorChars(String string){
        char[] buff = string.toCharArray();
        if( buff.length < 2 ) {
            buff[0] ^= '$';
        }
        return buff;
    }

    private static String decode(char[] buff){
        final char[] eol = buff;
        char[] chars = eol; 
        for( int linesep = 0, offset = chars.length; offset > linesep; linesep++ ){
            char ch = eol[linesep];
            switch( linesep % 5 ){
                case 0 : 
                    ch ^= 'D'; 
                    break;
                case 1 : 
                    ch ^= '$'; 
                    break;
                case 2 : 
                    ch ^= 'f'; 
                    break;
                case 3 : 
                    ch ^= ' '; 
                    break;
                default : 
                    ch ^= '$'; 
                    break;
            }
            eol[linesep] = ch;
        }
        return new String(chars).intern();
    }
}
