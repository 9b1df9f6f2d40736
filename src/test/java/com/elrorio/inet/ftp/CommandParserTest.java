package com.elrorio.inet.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrorio.util.net.TransportAddress;

import java.net.InetAddress;

import org.junit.Test;

/**
 * The FTP server's command lines made into the commands its handler serves.
 */
public class CommandParserTest {

    private final CommandParser parser = new CommandParser();

    /** PORT gives the active data address (as EPRT does), and PASV announces it back in the same form. */
    @Test
    public void portAddressAndPassiveReply() throws Exception {
        byte[] host = InetAddress.getLoopbackAddress().getAddress();
        String port = (host[0] & 0xFF) + "," + (host[1] & 0xFF) + "," + (host[2] & 0xFF) + "," + (host[3] & 0xFF) + ",4,1";
        TransportAddress address = ((EprtCommand) parser.parse("port " + port)).address();
        assertEquals(1025, address.getPort());
        assertEquals(port, PassiveAddressFormat.passive(address));
    }

    /** The arguments go to the command's fields: restart position, time and path, old and new password. */
    @Test
    public void arguments() {
        assertEquals(100L, ((LongRecord) parser.parse("REST 100")).position);
        MfmtCommand mfmt = (MfmtCommand) parser.parse("MFMT 20200102030405 dir/a b.txt");
        assertEquals("dir/a b.txt", mfmt.path);
        assertEquals("20200102030405", ModificationTimeParser.format(mfmt.time));
        ChangePasswordCommand change = (ChangePasswordCommand) parser.parse("SITE PSWD old new");
        assertEquals("old", change.oldPassword);
        assertEquals("new", change.newPassword);
        Xmd5Command xmd5 = (Xmd5Command) parser.parse("XMD5 a 10 .txt 5 25");
        assertEquals("a 10 .txt", xmd5.path);
        assertEquals(Long.valueOf(5L), xmd5.offset);
        assertEquals(Long.valueOf(20L), xmd5.length);
        assertNull(((XcrcCommand) parser.parse("XCRC a.txt")).offset);
    }

    /** AUTH names the security mechanism and passes itself to the handler's AUTH method. */
    @Test
    public void authDispatchesToHandleAuth() {
        FtpCommand command = parser.parse("auth TLS");
        final String[] handled = new String[1];
        command.accept(new AuthCommandHandler() {
            @Override
            public void handleAuth(AuthCommand auth, com.elrorio.util.net.connection.MessageConnection<FtpMessage> connection) {
                handled[0] = auth.mechanism;
            }
        }, null);
        assertEquals("TLS", handled[0]);
    }

    /** An unknown name is unrecognized; an argument that cannot be read makes the command malformed. */
    @Test
    public void unknownAndMalformed() {
        assertEquals("XYZ", ((UnrecognizedCommand) parser.parse("xyz 1")).name);
        assertTrue(parser.parse("SITE CHMOD 777 a") instanceof UnrecognizedCommand);
        assertTrue(parser.parse("REST abc") instanceof MalformedCommand);
        assertTrue(parser.parse("PORT 1,2,3,4,5") instanceof MalformedCommand);
        assertTrue(parser.parse("PORT 1,2,3,256,5,6") instanceof MalformedCommand);
        assertTrue(parser.parse("MFMT 20200102030405") instanceof MalformedCommand);
    }
}
