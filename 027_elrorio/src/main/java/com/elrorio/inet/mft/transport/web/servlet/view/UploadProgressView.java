package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.SizeFormat;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;

import java.text.MessageFormat;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class UploadProgressView extends JavaScriptView
{
    private static final double SPEED_FACTOR = 1.024;

    private final SizeFormat sizeFormat = new SizeFormat();

    private final MessageFormat timeFormat = new MessageFormat(
            resourceKeys[ 1 ] );

    private static final String[] resourceKeys = {unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars(""))};

    @Override
    protected void prepareWriter( Map model, HttpServletRequest request, JavaScriptWriter writer )
    {
        boolean clear = AbstractView.clearAfterSet;
        RequestContext context = createRequestContext( request );
        UploadProgressToken token = UploadProgressToken.getToken( context );

        if ( token == null )
        {
            token = UploadProgressToken.newInstance( context );
            token.setErrorKey( resourceKeys[ 3 ] );
        }

        if ( token.isPending() && token.isIndeterminate() )
        {
            onUploadPending( writer );
            if ( !clear )
            {
                return;
            }
        }

        if ( token.isUploading() )
        {
            onUploadProgress( writer, context, token );
            if ( !clear )
            {
                return;
            }
        }

        if ( token.isCopying() )
        {
            onCopyProgress( writer, context, token );
            if ( !clear )
            {
                return;
            }
        }

        if ( token.isComplete() )
        {
            onCopyProgress( writer, context, token );
            onComplete( writer, context );
            if ( !clear )
            {
                return;
            }
        }

        if ( token.isError() )
        {
            onError( writer, context, token );
            if ( !clear )
            {
                return;
            }
        }
        throw new IllegalStateException();
    }

    private void onUploadPending( JavaScriptWriter writer )
    {
        writer.writeFunction( resourceKeys[ 2 ] );
    }

    private void onComplete( JavaScriptWriter writer, RequestContext context )
    {
        writer.writeFunction( resourceKeys[ 12 ] );
        UploadProgressToken.removeToken( context );
    }

    private void onError( JavaScriptWriter writer, RequestContext context,
                          UploadProgressToken token )
    {
        Object message = context.getMessage( token.getErrorKey() );
        writer.writeFunction( resourceKeys[ 4 ], message );
        UploadProgressToken.removeToken( context );
    }

    private void onUploadProgress( JavaScriptWriter writer, RequestContext context,
                                   UploadProgressToken token )
    {
        Object progress = Integer.valueOf( token.getProgressPercent() );
        Object upload = getUploadProgressMessage( token, context );
        Object time = getTimeMessage( token, context );
        writer.writeFunction( resourceKeys[ 0 ], progress, upload, time );
    }

    private void onCopyProgress( JavaScriptWriter writer, RequestContext context,
                                 UploadProgressToken token )
    {
        Object progress = Integer.valueOf( token.getProgressPercent() );
        Object copy = getCopyProgressMessage( token, context );
        Object time = getTimeMessage( token, context );
        writer.writeFunction( resourceKeys[ 8 ], progress, copy, time );
    }

    private String getUploadProgressMessage( UploadProgressToken token, RequestContext context )
    {
        long bytesRead = token.getBytesRead();
        long bytesTotal = token.getBytesTotal();

        if ( bytesTotal == -1L )
        {
            Object progress = formatSize( bytesRead );
            Object speed = getSpeedMessage( token, context );
            return context.getMessage( resourceKeys[ 6 ], progress, speed );
        }

        Object progress = formatSize( bytesRead );
        Object total = formatSize( bytesTotal );
        Object percent = Double.valueOf( token.getProgress() );
        Object speed = getSpeedMessage( token, context );
        return context.getMessage( resourceKeys[ 7 ], progress, total, percent,
                speed );
    }

    private String getCopyProgressMessage( UploadProgressToken token, RequestContext context )
    {
        Object name = token.getFilename();
        Object progress = formatSize( token.getBytesRead() );
        Object total = formatSize( token.getBytesTotal() );
        Object percent = Double.valueOf( token.getProgress() );
        Object speed = getSpeedMessage( token, context );
        return context.getMessage( resourceKeys[ 9 ], name, progress, total, percent,
                speed );
    }

    private String getSpeedMessage( UploadProgressToken token, RequestContext context )
    {
        Object speed = Double.valueOf( token.getSpeed() * SPEED_FACTOR );
        return context.getMessage( resourceKeys[ 5 ], speed );
    }

    private String getTimeMessage( UploadProgressToken token, RequestContext context )
    {
        long elapsedTime = token.getElapsedTime();
        long remainingTime = token.getRemainingTime();

        if ( remainingTime == -1L )
        {
            Object progress = formatTime( elapsedTime );
            return context.getMessage( resourceKeys[ 10 ], progress );
        }

        Object progress = formatTime( elapsedTime );
        Object total = formatTime( remainingTime );
        return context.getMessage( resourceKeys[ 11 ], progress, total );
    }

    private String formatSize( long bytes )
    {
        return this.sizeFormat.format( Long.valueOf( bytes ) );
    }

    private String formatTime( long time )
    {
        int hours = (int) ( ( time / 3600000L ) % 24L );
        int minutes = (int) ( ( time / 60000L ) % 60L );
        int seconds = (int) ( ( time / 1000L ) % 60L );

        Object[] args = {Integer.valueOf( hours ), Integer.valueOf( minutes ), Integer.valueOf( seconds )};
        return this.timeFormat.format( args );
    }

    private static char[] toScrambledChars( String input )
    {
        char[] output = input.toCharArray();
        if ( output.length < 2 )
        {
            output[ 0 ] ^= 0x78;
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
                    key = 0x4f;
                    break;
                case 1:
                    key = 0x6f;
                    break;
                case 2:
                    key = 0x3c;
                    break;
                case 3:
                    key = 0x75;
                    break;
                default:
                    key = 0x78;
                    break;
            }
            output[ i ] = (char) ( output[ i ] ^ key );
        }
        return new String( output ).intern();
    }
}
