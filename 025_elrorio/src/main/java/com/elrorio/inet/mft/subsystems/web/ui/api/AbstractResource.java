package com.elrorio.inet.mft.subsystems.web.ui.api;

import com.elrorio.inet.mft.subsystems.web.domain.AuthenticationCredentials;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.transport.web.util.WebTools;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.NewCookie;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

public abstract class AbstractResource {

    protected static final int DOWNLOAD_TOKEN_AGE_SECOND=30;
    protected static final String DOWNLOAD_COMPLETE_TOKEN;
    
    protected final OperationContext operationContext;
    protected final HttpServletRequest request;
    protected final Logger logger;
    protected final String username;
    protected final String domainName;

    private static int[] keys;
    private static final String[] strings;

    @Inject
    protected AbstractResource(@Context OperationContext operationContext, @Context HttpServletRequest request) {
        this.request = request;
        this.operationContext= operationContext;

        HttpSession session=this.request.getSession(false);
        AuthenticationCredentials credentials=session!=null ? (AuthenticationCredentials) SessionParameter.CREDENTIALS.of(session) : null;
        this.domainName=credentials!=null ? credentials.getDomain() : null;
        this.username=credentials!=null ? credentials.getUsername() : null;
        this.logger=Logger.getLogger(strings[0]);
    }

    protected Response.ResponseBuilder fileDownloadResponse(String filename, String downloadToken) {
        Response.ResponseBuilder builder=Response.ok();
        builder.header(strings[7], WebTools.contentDispositionAttachment(filename, request.getHeader(strings[2])));
        if(downloadToken!=null && !downloadToken.isEmpty())
            builder.cookie(new NewCookie(strings[5], downloadToken, "", null, null, DOWNLOAD_TOKEN_AGE_SECOND, request.isSecure()));

        return builder;
    }

    protected Response.ResponseBuilder fileDownloadResponse(String filename, String downloadToken, StreamingOutput entity) {
        return fileDownloadResponse(filename, downloadToken).entity(entity).type(strings[6]);
    }

    protected void assertAuthenticated() throws OperationException {
        try{
            if(operationContext !=null 
                    && operationContext.operationContext !=null
                    && operationContext.operationContext.user != null 
                    && domainName != null 
                    && username != null 
                    && request.getSession(false) != null) return;
            throw new OperationException.OperationAuthenticationException(strings[3]);
        }catch(OperationException s){
            throw s;
        }
    }

    protected void assertRequestValid(Object t) throws OperationException {
        try{
            if(t!=null) return;
            throw new OperationException.InvalidOperationDataException(strings[1]);
        }catch(OperationException s){
            throw s;
        }
    }
    
    protected <V, R> R execute(V request, Interactor<V, R> interactor) throws OperationException, Validator.ValidationException {
        return interactor.call(request, operationContext);
    }

    protected void logError(String message) {
        if(logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, message);
    }

    protected void logError(String message, Throwable t) {
        if(logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, message, t);
    }
    
    static {
        String[] decoded=new String[8];
        setKeys(null);
        // Two packed blocks, each segment preceded by its length and masked with the block's seed
        int count=unpack("", '#', 57, decoded, 0);
        unpack("", '\u0018', 92, decoded, count);
        strings=decoded;
        DOWNLOAD_COMPLETE_TOKEN=strings[4];
    }

    private static int unpack(String packed, int segmentLength, int seed, String[] target, int count) {
        int offset=-1;
        while(true) {
            offset++;
            target[count++]=decode(packed.substring(offset, offset + segmentLength).toCharArray(), seed);
            if((offset+=segmentLength)>=packed.length())
                return count;
            segmentLength=packed.charAt(offset);
        }
    }

    // Removes the XOR mask from a stored segment
    private static String decode(char[] chars, int seed) {
        int index=0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask=10;
                    break;
                case 1:
                    mask=73;
                    break;
                case 2:
                    mask=56;
                    break;
                case 3:
                    mask=57;
                    break;
                case 4:
                    mask=6;
                    break;
                case 5:
                    mask=97;
                    break;
                default:
                    mask=85;
                    break;
            }
            chars[index]=(char) (chars[index] ^ (seed ^ mask));
            index++;
        } while(index<chars.length);
        return new String(chars).intern();
    }

    public static void setKeys(int[] keys) {
        AbstractResource.keys = keys;
    }

    public static int[] getKeys() {
        return keys;
    }
}
