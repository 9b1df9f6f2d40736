package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.i;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgServiceAccept extends Message {

	public static final int TYPE = 6;

	private static final String[] strings;

    static {
        String[] _tmp = new String[2];
        char[] _tmp_1 = "".toCharArray();
        for (int index = 0; index < _tmp_1.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 115;
                    break;
            }
            _tmp_1[index] = (char)(_tmp_1[index] ^ key);
        }

        _tmp[0] = new String(_tmp_1).intern();
        _tmp_1 = "".toCharArray();
        for (int index = 0; index < _tmp_1.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 115;
                    break;
            }
            _tmp_1[index] = (char)(_tmp_1[index] ^ key);
        }

        _tmp[1] = new String(_tmp_1).intern();
        strings = _tmp;
    }

    public static SshMsgServiceAccept readFrom(InputStream in)
    {
        i.a(in);
        try
        {
            String serviceName = new String(SshString.readValue(in), strings[0]);
            return new SshMsgServiceAccept(serviceName);
        }
        catch (IOException e)
        {
            return new SshMsgServiceAccept("");
        }
    }

    public static Message readFrom(SshReader reader)
    {
        i.a(reader);
        try
        {
            String serviceName = reader.readString();
            return new SshMsgServiceAccept(serviceName);
        }
        catch (IOException e)
        {
            return new SshMsgServiceAccept("");
        }
    }
    private final String serviceName;


	public SshMsgServiceAccept(String serviceName) 
	{
		super(TYPE);
		i.a((Object) serviceName);
		this.serviceName = serviceName;
	}

    public String getServiceName()
    {
        return serviceName;
    }

    public void writeTo(OutputStream out) throws IOException
  {
    super.writeTo(out);
    SshString.writeValue(serviceName.getBytes(strings[0]), out);
  }

	public void writeTo(SshWriter writer) throws IOException
	{
		super.writeTo(writer);
		writer.writeString(serviceName);
	}

	public String toString()
    {
		return strings[1]  + serviceName;
	}
}
