package com.elrorio.inet.mft;

import com.elrorio.inet.mft.transport.web.accounts.password.Challenge;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class PasswordChallengeRequest implements Request<PasswordChallengeRequestHandler> {

    private final Challenge challenge;
    private final String label;
    private static final String[] strings;

    public PasswordChallengeRequest(Challenge challenge, String label)
    {
        Assert.notNull(challenge);
        this.challenge = challenge;
        this.label = label;
    }

    @Override
	public boolean accept(PasswordChallengeRequestHandler requesthandler, EventContext eventcontext)
        throws Request.RequestException
    {
        requesthandler.handle(this, eventcontext);
        return true;
    }

    @Override
	public void onNotHandled()
        throws Request.RequestException
    {
        throw new Request.RequestNotHandledException(this);
    }

    public Challenge getChallenge()
    {
        return challenge;
    }

    public String getLabel()
    {
        return label;
    }

    @Override
	public String toString()
    {
        return (new StringBuilder()).append(strings[0]).append(challenge).append(strings[1]).append(label).append('\'').append('}').toString();
    }

    static 
    {
        strings = (new String[] {
            PasswordChallengeRequest.unscramble(PasswordChallengeRequest.scrambleChars("")), PasswordChallengeRequest.unscramble(PasswordChallengeRequest.scrambleChars(""))
        });
    }
    
    private static char[] scrambleChars(String str) {
		char ac[] = str.toCharArray();
		if(ac.length < 2) {
			char c = ac[0];
			c ^= 5;
			ac[0] = c;
		}
		return ac;
	}
	
	// XORs each char with a key that repeats every five positions
	private static String unscramble(char ac[]) {
		
		char ac1[] = ac;
		int length = ac1.length;
		for (int j = 0; length > j; j++) {
			char c = ac1[j];
			int i;
			switch(j % 5){
            case 0: 
                i = 102;
                break;
            case 1: 
                i = 73;
                break;
            case 2:
                i = 81;
                break;
            case 3: 
                i = 49;
                break;
            default: 
                i = 5;
                break;
            }
			ac1[j] = (char)(c ^ i);
		}
		return (new String(ac1)).intern();
	}
}
