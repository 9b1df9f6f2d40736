package com.elrorio.inet.gateway.operation;

import com.elrorio.util.AccessDeniedException;
import com.elrorio.util.ConnectionFailedException;
import com.elrorio.util.MissingValueException;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StateViolationException;

public class BaseGatewayException extends Exception {

    public static BaseGatewayException wrap(Throwable error) {
        if (error instanceof BaseGatewayException) {
            return (BaseGatewayException) error;
        } else {
            try {
                throw error;
            } catch (MissingValueException e) {
                return new AgentException(e);
            } catch (ConnectionFailedException e) {
                return new ConnectionGatewayException(e);
            } catch (StateViolationException e) {
                return new StateGatewayException(e);
            } catch (AccessDeniedException e) {
                return new AccessGatewayException(e);
            } catch (final Throwable e) {
                return new BaseGatewayException(e);
            }
        }
    }

    public BaseGatewayException() {
        super();
    }

    public BaseGatewayException(final String message) {
        super(message);
    }

    public BaseGatewayException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public BaseGatewayException(final Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        if (computeFlagCode() != 0)
            Preconditions.Flow.mark(new String[1]);
    }

    public BaseGatewayException(final String message, final Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    private static int flag;
    static {
        if (computeFlagCode() != 0)
            setFlag(46);
    } //end static

    public static void setFlag(int flag) {
        BaseGatewayException.flag = flag;
    }

    public static int getFlag() {
        return flag;
    }

    public static int computeFlagCode() {
        if (getFlag() == 0) {
            return 24;
        }
        return 0;
    }
}
