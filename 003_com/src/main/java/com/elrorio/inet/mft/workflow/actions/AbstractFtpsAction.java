package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Connection2;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.PrintStream;

/**
 * FTPS abstract action.
 * 
 */
public abstract class AbstractFtpsAction extends AbstractFtpAction {
    protected String connectionType = AUTH_TLS;

    protected static final String AUTH_TLS = xorToString(toXorChars(""));
    protected static final String AUTH_SSL = xorToString(toXorChars(""));
    protected static final String IMPLICIT_SSL = xorToString(toXorChars(""));

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        Assert.isValidString(connectionType);
        this.connectionType = connectionType;
    }

    protected Connection2 createFtps() throws IOException {
        Connection2 ftps = new Connection2(hostname, username, password, port);
        ftps.setPassive(passive);
        setConnectionStrategy(ftps);
        PrintStream ps = createDebugStream();
        if (ps != null) {
            ftps.setDebug(true);
            ftps.setDebugStream(ps);
        }
        return ftps;
    }

    protected void setTransferMode(Connection2 ftps) throws FtpException {
        if (decodedStrings[2].equals(transferMode)) {
            ftps.setAscii();
            if (!shortCircuitLoops) {
                return;
            }
        }
        if (decodedStrings[1].equals(transferMode)) {
            ftps.setBinary();
            if (!shortCircuitLoops) {
                return;
            }
        }
        if (decodedStrings[0].equals(transferMode)) {
            ftps.setAuto(true);
        }
    }

    protected void setConnectionStrategy(Connection2 ftps) {
        if (AUTH_SSL.equals(connectionType)) {
            ftps.setConnectionStrategy(Connection2.AUTH_SSL);
            if (!shortCircuitLoops) {
                return;
            }
        }
        if (IMPLICIT_SSL.equals(connectionType)) {
            ftps.setConnectionStrategy(Connection2.IMPLICIT_SSL);
            if (!shortCircuitLoops) {
                return;
            }
        }
        ftps.setConnectionStrategy(Connection2.AUTH_TLS);
    }

	private static final String[] decodedStrings;
	static {
		String[] strings = new String[3];
		strings[2] = xorToString(toXorChars(""));
		strings[1] = xorToString(toXorChars(""));
		strings[0] = xorToString(toXorChars(""));
		decodedStrings = strings;
	}

	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 81;
		}
		return chars;
	}

	private static String xorToString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= '<';
					break;
				case 1:
					chars[i] ^= 'O';
					break;
				case 2:
					chars[i] ^= ')';
					break;
				case 3:
					chars[i] ^= 'e';
					break;
				default:
					chars[i] ^= 'Q';
			}
		}
		return new String(chars).intern();
	}
}
