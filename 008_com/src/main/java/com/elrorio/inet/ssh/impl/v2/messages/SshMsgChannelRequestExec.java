package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelRequestSubAssembler;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.io.primitive.IntStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelRequestExec extends SshMsgChannelRequest {

	public static final String TYPE_STRING = unmaskString(maskChars(""));
	public static final byte[] TYPE = StringTools.encode(TYPE_STRING, unmaskString(maskChars("")));
	
	public final String commandLine;
	
	public SshMsgChannelRequestExec(ConnectionContext context, long recipientChannel, boolean wantReply, String commandLine) {
		super(context, recipientChannel, TYPE, wantReply);
        Assert.notNull(commandLine);
		this.commandLine = commandLine;
	}

	@Override
	public String getParametersString() {
		return super.getParametersString() + commandLabel + commandLine;
	}

	@Override
	protected void accept(EventHandler handler) {
		((Handler) handler).handle(this);
	}

        private static final String commandLabel = unmaskString(maskChars(""));

    private static char[] maskChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x45);
        }
        return chars;
    }

    private static String unmaskString(char[] chars) {
        int i = 0;
        for(int length = chars.length; i < length; i++) {
            int result = chars[i];
            switch(i % 5){
                case 0 : {
                    result ^= 0x2a;
                    break;
                }
                case 1 : {
                    result ^= 0xe;
                    break;
                }
                case 2 : {
                    result ^= 0x1;
                    break;
                }
                case 3 : {
                    result ^= 0x72;
                    break;
                }
                case 4 : {
                    result ^= 0x45;
                    break;
                }
            }
            chars[i] = (char) result;
        }
        return new String(chars).intern();
    }

    public static interface Handler extends EventHandler {

		void handle(SshMsgChannelRequestExec msgChannelRequestExec);
	}

	public static class Codec implements SshMsgChannelRequestSubAssembler {

		public String getType() {
			return strings[1];
		}

		public Class[] getMessageClasses() {
			return new Class[] {SshMsgChannelRequestExec.class};
		}

		public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
			SshMsgChannelRequestExec msg = (SshMsgChannelRequestExec) sshMsg;
			IntStringCodec.writeBigEndianValue(msg.commandLine, strings[0], out);
		}

		public SshMsg restoreMessage(ConnectionContext context, long recipientChannel, boolean wantReply, InputStream in) throws IOException {
			String decode = IntStringCodec.readBigEndianValue(strings[0], in);
			return new SshMsgChannelRequestExec(context, recipientChannel, wantReply, decode);
		}

                private static final String[] strings = new String[] {
                    unmaskString(maskChars("")), 
                    unmaskString(maskChars("")), 
                };

                private static char[] maskChars(String s) {
                    char[] chars = s.toCharArray();
                    if(chars.length < 2) {
                        chars[0] = (char) (chars[0] ^ 0x58);
                    }
                    return chars;
                }

                private static String unmaskString(char[] chars) {
                    int i = 0;
                    for(int length = chars.length; i < length; i++) {
                        int result = chars[i];
                        switch(i % 5){
                            case 0 : {
                                result ^= 0x2;
                                break;
                            }
                            case 1 : {
                                result ^= 0x27;
                                break;
                            }
                            case 2 : {
                                result ^= 0x40;
                                break;
                            }
                            case 3 : {
                                result ^= 0x7d;
                                break;
                            }
                            case 4 : {
                                result ^= 0x58;
                                break;
                            }
                        }
                        chars[i] = (char) result;
                    }
                    return new String(chars).intern();
                }
        }
}
