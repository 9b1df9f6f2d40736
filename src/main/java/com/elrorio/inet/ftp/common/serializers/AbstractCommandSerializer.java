package com.elrorio.inet.ftp.common.serializers;

import com.elrorio.inet.ftp.common.Constants;
import com.elrorio.inet.ftp.common.FtpCommand;
import com.elrorio.inet.ftp.common.FtpCommandSerializer;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

/**
 * Abstract command serializer, that deserilizes and serializes basic FTP 
 * commands.
 * <p>
 * <p><ul>
 * <li> All methods declared in this class have to be protected.
 * <li> Subclasses should provide implementation of all abstract methods.
 * </ul>
 * <p>
 */
public abstract class AbstractCommandSerializer
        implements FtpCommandSerializer {

    protected static final String SP = Constants.SP;

    protected String getCommandParameter(String data) {
        int delim_index = data.indexOf(SP);
        if (delim_index >= 0) {
            return data.substring(delim_index + SP.length());
        } else {
            return "";
        }
    }

    protected void assertIsSupported(String data) {
        String command_name = StringTools.getFirstWord(data, SP);
        Assert.isTrue(command_name.equalsIgnoreCase(getCommandName()),
                "bad data");
    }

    protected void assertIsSupported(FtpCommand command) {
        Assert.isEqual(command.getClass(), getCommandClass(),
                "bad command");
    }

}
