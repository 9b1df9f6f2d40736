package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;
import com.elrorio.inet.mft.transport.web.common.RequestContext;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class UploadErrorView extends JavaScriptView
{
    private static final String[] resourceKeys = {unscramble(toScrambledChars("")),
            unscramble(toScrambledChars(""))};

    @Override
    protected void prepareWriter( Map model, HttpServletRequest request, JavaScriptWriter writer )
    {
        RequestContext context = createRequestContext( request );
        Object message = context.getMessage( resourceKeys[1] );
        writer.writeFunction( resourceKeys[0], message );
    }

    private static char[] toScrambledChars( String input )
    {
        char[] output = input.toCharArray();
        if ( output.length < 2 )
        {
            output[ 0 ] ^= 0x6a;
        }
        return output;
    }

    private static String unscramble( char[] input )
    {
        int length = input.length;
        char[] output = input;
        for ( int i = 0; length > i; ++i )
        {
            int key = 0;
            switch ( i % 5 )
            {
                case 0:
                    key = 0xe;
                    break;
                case 1:
                    key = 0x31;
                    break;
                case 2:
                    key = 0x16;
                    break;
                case 3:
                    key = 0x1;
                    break;
                default:
                    key = 0x6a;
                    break;
            }
            output[ i ] = (char) ( output[ i ] ^ key );
        }
        return new String( output ).intern();
    }
}
