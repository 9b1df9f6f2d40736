package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RedirectView extends AbstractUrlBasedView
{
    private static final String HEADER_LOCATION = decodeString(toEncodedChars(""));

    private static final String ENCODING = decodeString(toEncodedChars(""));

    private boolean http10Compatible = true;


    public RedirectView( String url )
    {
        this( url, true );
    }

    public RedirectView( String url, boolean isHttp10Compatible )
    {
        super( url );
        this.http10Compatible = isHttp10Compatible;
    }

    public void render( HttpServletRequest request, HttpServletResponse response )
    {
        boolean clear = AbstractView.clearAfterSet;
        StringBuffer urlBuffer = new StringBuffer();

        if ( getUrl().startsWith( "" ) )
        {
            urlBuffer.append( new UrlPathHelper( request ).getContextPath() );
        }

        urlBuffer.append( this.getUrl() );

        try
        {
            appendQueryString( getModel(), urlBuffer );
            sendRedirect( response, urlBuffer.toString(), this.http10Compatible );
        }
        catch( IOException ioe )
        {
            throw new RuntimeException( ioe );
        }
        if ( AbstractEvent.flag )
        {
            AbstractView.clearAfterSet = !clear;
        }
    }

    private void appendQueryString( Map model, StringBuffer buffer )
            throws UnsupportedEncodingException
    {
        boolean clear = AbstractView.clearAfterSet;
        String fragment = "";

        int index = buffer.indexOf( "" );

        if ( index != -1 )
        {
            fragment = buffer.substring( index );
            buffer.delete( index, buffer.length() );
        }

        if ( buffer.indexOf( "" ) == -1 && !model.isEmpty() )
        {
            buffer.append( '?' );
        }

        for ( Iterator iter = model.entrySet().iterator(); iter.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = entry.getKey().toString();
            Object value = entry.getValue();

            buffer.append( URLEncoder.encode( key, ENCODING ) );
            buffer.append( '=' );
            buffer.append( ( value != null ) ? URLEncoder.encode( value.toString(), ENCODING ) : "" );

            if ( iter.hasNext() )
            {
                buffer.append( '&' );
            }
            if ( clear )
            {
                break;
            }
        }
        buffer.append( fragment );
    }

    private void sendRedirect( HttpServletResponse response, String url, boolean http10Compatible )
            throws IOException
    {
        if ( http10Compatible )
        {
            response.sendRedirect( response.encodeRedirectURL( url ) );
            if ( !AbstractView.clearAfterSet )
            {
                return;
            }
        }
        response.setStatus( HttpServletResponse.SC_SEE_OTHER );
        response.setHeader( HEADER_LOCATION, response.encodeRedirectURL( url ) );
    }

    private static char[] toEncodedChars( String input )
    {
        char[] output = input.toCharArray();
        if ( output.length < 2 )
        {
            output[ 0 ] ^= 0x24;
        }
        return output;
    }

    private static String decodeString( char[] input )
    {
        int length = input.length;
        char[] output = input;
        for ( int i = 0; length > i; ++i )
        {
            int key = 0;
            switch ( i % 5 )
            {
                case 0:
                    key = 0x9;
                    break;
                case 1:
                    key = 0x1c;
                    break;
                case 2:
                    key = 0x66;
                    break;
                case 3:
                    key = 0x17;
                    break;
                default:
                    key = 0x24;
                    break;
            }
            output[ i ] = (char) ( output[ i ] ^ key );
        }
        return new String( output ).intern();
    }
}
