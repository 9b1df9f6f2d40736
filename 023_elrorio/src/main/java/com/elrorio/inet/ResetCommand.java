package com.elrorio.inet;

public class ResetCommand extends ProtocolTask
{
    public static final String ACTION = decodeString(decodeChars(""));

    /**
     * Creates a new <code>ResetCommand</code> instance.
     */
    public ResetCommand()
    {

    }

    /**
     * Creates a new <code>ResetCommand</code> instance.
     *
     * @param other ResetCommand.
     */
    public ResetCommand(ResetCommand other)
    {
        super(other);
    }

    @Override
    public Object clone()
    {
        return new ResetCommand(this);
    }

    /**
     * implements ProtocolTask::execute
     */
    @Override
    protected void execute() throws Exception
    {
        Message req = createRequest();
        registry.dispatch(req);

        checkResponse(readResponse());
    }

    private Message createRequest()
    {
        return new AuthenticationRequest(connection.getConnection(), address, ACTION, new byte[0]);
    }
    private static char[] decodeChars(String s) {
    	char[] ac = s.toCharArray();
    	if(ac.length < 2) ac[0]^=120;
    	return ac;
    }
    // XOR-decodes the string constants
    private static String decodeString(char[] cca) {
    	int i = 0;
    	int length = cca.length;
    	while(length>i) {
    		char[] chars = cca;
    		int pos = i;
    		char c = chars[pos];
    		char key;
    		switch (i%5) {
    		case 0:
    			key = 30;
    			break;
    		case 1:
    			key = 45;
    			break;
    		case 2:
    			key = 119;
    			break;
    		case 3:
    			key = 115;
    			break;
    		default:
    			key = 120;
    		}
    		chars[pos] = (char) (c^key);
    		i++;
    		length = cca.length;
    	}
    	return new String(cca).intern();
    }
}
