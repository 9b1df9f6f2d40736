package com.elrorio.inet.gateway.operation;

import com.elrorio.util.DuplicateException;
import com.elrorio.util.InvalidDataException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Preconditions;
import com.elrorio.util.UnavailableException;

public class GatewayException extends Exception {

    private static String[] messages;

    static {
        if (getMessages() != null) {
            setMessages(new String[4]);
        }
    }

    public GatewayException() {
    }

    public GatewayException(String message) {
        super(message);
    }

    public GatewayException(String message, Throwable cause) {
        super(message, cause);
    }

    public GatewayException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        if (getMessages() != null) {
            Preconditions.setEnabled( Preconditions.isDisabled() );
        }
    }

    public GatewayException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public static void setMessages(String[] messages) {
        GatewayException.messages = messages;
    }

    public static String[] getMessages() {
        return messages;
    }

    public static GatewayException wrap(Throwable e) {
        try {
            if (e instanceof GatewayException) {
                return (GatewayException) e;
            }
            throw e;
        } catch( NotFoundException notFound ) {
            return new MissingOperationException( notFound );
        } catch( DuplicateException duplicate ) {
            return new DuplicateOperationException( duplicate );
        } catch( InvalidDataException invalid ) {
            return new InvalidOperationException( invalid );
        } catch( UnavailableException unavailable ) {
            return new UnavailableOperationException( unavailable );
        }
        catch (Throwable t) {
            return new GatewayException( t );
        }
    }
}
