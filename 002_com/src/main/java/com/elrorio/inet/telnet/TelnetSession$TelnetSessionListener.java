package com.elrorio.inet.telnet;

/**
*Implements a TelnetListener that will respond to all of the WILL OPTIONs
*of the Telnet host with DONT and DO with WONT.
*/
class TelnetSession$TelnetSessionListener extends TelnetAdapter {

    private TelnetSession session;
    private static String string;
    private final TelnetSession owner;

    public TelnetSession$TelnetSessionListener(TelnetSession owner, TelnetSession session) {
        this.owner = owner;
        this.session = session;
    }

    /**
    *The DO OPTION is sent by the remote host.  This indicates that the
    *host expects the client to conform to the options that are specified.
    *Since we don't support any of the options, we will reply with an
    *WONT OPTION.
    */
    public void doOption(DoOptionEvent event) {
        TelnetSession.telnetOf(owner).sendWontOption(event.getOption());
    }

    /**
    *The WILL OPTION is sent by the remote host.  Since we don't support any
    *of the options, we will reply with a DONT OPTION.
    */
    public void willOption(WillOptionEvent event) {
        TelnetSession.telnetOf(owner).sendDontOption(event.getOption());
    }

    public void dataReceived(TelnetDataReceivedEvent event) {
        if(session.isDebug()) {
            //if debug's on, write the data received to the debugStream.
            try {
                TelnetSession.debugStreamOf(owner).print(event.getData());
            }
            catch(Exception e) {
                throw new RuntimeException(string + e.getMessage());
            }
        }
    }

    static {
        char ac[] = "".toCharArray();
        for(int i = 0; i < ac.length; i++) {
            switch(i % 5) {
                case 0:
                    ac[i] ^= '>';
                    break;

                case 1:
                    ac[i] ^= '\'';
                    break;

                case 2:
                    ac[i] ^= '\f';
                    break;

                case 3:
                    ac[i] ^= '\033';
                    break;

                default:
                    ac[i] ^= '=';
                    break;
            }
        }

        string = (new String(ac)).intern();
    }
}
