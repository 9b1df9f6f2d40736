package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.i;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgServiceRequest extends Message {

	public static final int TYPE = 5;
	
	private static final String[] strings;
    static {
        String[] _tmp = new String[2];
        char[] _tmp_1 = "".toCharArray();
        for (int index = 0; index < _tmp_1.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 34;
                    break;
            }
            _tmp_1[index] = (char) (_tmp_1[index] ^ key);
        }

        _tmp[0] = new String(_tmp_1).intern();
        _tmp_1 = "".toCharArray();
        for (int index = 0; index < _tmp_1.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 34;
                    break;
            }
            _tmp_1[index] = (char) (_tmp_1[index] ^ key);
        }

        _tmp[1] = new String(_tmp_1).intern();
        strings = _tmp;
    }

	public static SshMsgServiceRequest readFrom(InputStream in) throws IOException
	{
		i.a(in);
        String serviceName = new String(SshString.readValue(in), strings[0]);
		return new SshMsgServiceRequest(serviceName);
	}

	public static Message readFrom(SshReader reader) throws IOException
	{
		i.a(reader);
		String serviceName = reader.readString();
		return new SshMsgServiceRequest(serviceName);
	}

	private final String serviceName;
	
	public SshMsgServiceRequest (String serviceName) 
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
		return strings[1] + serviceName;
	}
}
