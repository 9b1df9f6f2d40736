package com.elrorio.inet.imapssh;

import com.elrorio.inet.imap.Imap;
import com.elrorio.inet.imap.ImapException;
import com.elrorio.inet.ipclientssh.IpClientSsh;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.util.SshParameters;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;

public class ImapSsh extends Imap
{
    private SshParameters sshParameters;
    private IpClientSsh ipClient;
    private static boolean sshFlag;
    private static final String[] sshStrings;

    public ImapSsh()
    {
    }

    public ImapSsh(String hostname, String username, String password)
    {
        super(hostname, username, password);
    }

    public ImapSsh(SshParameters sshParameters, String hostname, String username, String password)
    {
        super(hostname, username, password);
        this.sshParameters = sshParameters;
    }

    @Override
    public ImapSsh connect()
            throws ImapException
    {
        boolean flag = ImapSsh.isSshAllowed();
        try
        {
            ipClient = new IpClientSsh(sshParameters, hostname, port, timeout);
            ipClient.connect();
            in = new BufferedInputStream(ipClient.getInputStream());
            out = new BufferedOutputStream(ipClient.getOutputStream());
            fireImapConnected(hostname);
            String s = readLine(in);
            try
            {
                debug(s);
                if (!flag && authMode == 1)
                {
                    loginCRAMMD5();
                    if (flag)
                    {
                        boolean flag1 = !Message.getFlag();
                        Message.setFlag(flag1);
                        loginPASS();
                    }
                }
                else
                {
                    loginPASS();
                }
            }
            catch (Exception exception)
            {
                throw unwrap(exception);
            }
            issueCommand(sshStrings[4]);
            currentMailbox = sshStrings[0];
            return this;
        }
        catch (Exception exception1)
        {
            throw new ImapException(exception1.getMessage(), exception1);
        }
    }

    @Override
    public void disconnect()
            throws ImapException
    {
        boolean flag = ImapSsh.getSshFlag();
        try
        {
            synchronized (this)
            {
                issueCommand(sshStrings[2]);
                issueCommand(sshStrings[1]);
                ipClient.disconnect();
            }
        }
        catch (NullPointerException nullpointerexception)
        {
            throw new ImapException(sshStrings[3]);
        }
        catch (Exception exception)
        {
            throw new ImapException(exception.getMessage(), exception);
        }
        finally
        {
            out = null;
            in = null;
            fireImapDisconnected(hostname);
        }
        if (Message.getFlag())
        {
            boolean flag1 = !flag;
            ImapSsh.setSshFlag(flag1);
        }
    }

    public SshParameters getSshParameters()
    {
        return sshParameters;
    }

    public void setSshParameters(SshParameters sshParameters)
    {
        this.sshParameters = sshParameters;
    }

    public static void setSshFlag(boolean flag)
    {
        ImapSsh.sshFlag = flag;
    }

    public static boolean getSshFlag()
    {
        return sshFlag;
    }

    public static boolean isSshAllowed()
    {
        try
        {
            if (!getSshFlag())
            {
                return true;
            }
        }
        catch (NullPointerException nullpointerexception)
        {
            throw (NullPointerException) unwrap(nullpointerexception);
        }
            return false;
    }

    private static Exception unwrap(Exception exception)
    {
        return exception;
    }

    // Decodes the packed string table.
    static
    {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 5;
        int offset = -1;
        int key = 28;
        boolean secondPart = false;
        setSshFlag(true);
        while (true)
        {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++)
            {
                int mask;
                switch (pos % 7)
                {
                case 0:
                    mask = 3;
                    break;

                case 1:
                    mask = 43;
                    break;

                case 2:
                    mask = 79;
                    break;

                case 3:
                    mask = 100;
                    break;

                case 4:
                    mask = 123;
                    break;

                case 5:
                    mask = 76;
                    break;

                default:
                    mask = 3;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            }

            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart)
            {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 32;
            offset = -1;
            key = 84;
            secondPart = true;
        }

        sshStrings = decoded;
    }
}
