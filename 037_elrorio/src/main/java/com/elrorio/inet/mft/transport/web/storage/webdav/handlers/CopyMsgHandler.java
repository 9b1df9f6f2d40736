package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.CopyMsg;
import com.elrorio.inet.RequestMessage;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServiceHost;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VfsNotFoundException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.UtilException;
import com.elrorio.util.FileEntry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Used to copy files/folders/resources from one location to another.
 */
public class CopyMsgHandler extends AbstractMessageHandler implements CopyMsg.Handler {

    public CopyMsgHandler(ServiceHost serviceHost){
        super(serviceHost);
    }

    public void handle(RequestMessage requestMessage) {
        SessionContext sessionContext = requestMessage.getSessionContext();
        sessionContext.registerMessageType(MESSAGE_KEY, CopyMsg.class);
        sessionContext.registerHandler(CopyMsg.class, this);
    }

    public void handle(CopyMsg msg) {

        SessionContext sessionContext = msg.getSessionContext();
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();

        OperationContext ctx = getOperationContext(sessionContext);

        try{
            String srcPath = getRelativePath(request);
            String destPath =  getDestinationPath(request);
            
            assertValidSource(ctx, request);
            assertValidDestination(ctx, request);

            assertNotLocked(destPath, ctx, request);

            Map<String,Integer> errorList = copy(ctx, operationService.getFile(ctx, srcPath),
                    operationService.getFile(ctx, destPath), sessionContext, request);

            if(!errorList.isEmpty()){
                sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }else if(isOverwrite(request)){
                response.setStatus(HttpServletResponse.SC_NO_CONTENT);
            }else{
                response.setStatus(HttpServletResponse.SC_CREATED);
            }

        } catch(InvalidPathException pathExc){
            sendError(response, HttpServletResponse.SC_NOT_FOUND);
        } catch(VfsNotFoundException otherExc){
            sendError(response, HttpServletResponse.SC_BAD_REQUEST);
        } catch(PreconditionFailedException preExc){
            sendError(response, HttpServletResponse.SC_PRECONDITION_FAILED);
        } catch(ResourceLockedException lockExc){
            sendError(response, 423);
        }  catch(VfsException vfse){
            sendError(response, HttpServletResponse.SC_FORBIDDEN );
        } catch(Throwable t){
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally{
            msg.setHandled();
        }
    }


    /**
     * Copy a file hierarchy from the given source file to the given destination file. Errors generated for files which
     * failed to be copied are returned in a map of file path to error code. If no error has occurred while copying a
     * hierarchy, then an empty map will be returned.
     *
     * @param ctx a virtual FS operation context
     * @param srcFile a source file
     * @param destFile a destination file
     * @param sctx a session context
     * @param request an HttpServletRequest
     *
     * @return a map of resources skipped due to errors to their error codes
     */
    private Map<String,Integer> copy(OperationContext ctx, VirtualFile srcFile, VirtualFile destFile,
            SessionContext sctx, HttpServletRequest request){

        Map<String,Integer> errorMap = new HashMap<String,Integer>();

        try{
            if(srcFile.isWritable()){
                operationService.createDirectory(ctx, destFile.getPath());

                if(getDepth(request, Depth.Infinity) == Depth.Infinity){
                    Iterator<FileEntry> entries = getDirListing(srcFile.getPath(), sctx, request).iterator();
                    while(entries.hasNext()){
                        FileEntry entry = entries.next();
                        VirtualFile subSrcFile = operationService.getFile(ctx, srcFile.getPath() + "" +
                                entry.getName());
                        VirtualFile subDestFile = operationService.getFile(ctx, destFile.getPath() + "" +
                                entry.getName());
                        Map<String,Integer> partials
                                = copy(ctx, subSrcFile, subDestFile, sctx, request);

                        errorMap.putAll(partials);
                    }
                }
            } else{
                setFileContent(destFile, operationService.getContent(ctx, srcFile, 0L), sctx);
            }
        } catch(UtilException securityExc){
            errorMap.put(destFile.getPath(), HttpServletResponse.SC_FORBIDDEN);
        } catch(VfsException vfseex){
            errorMap.put(destFile.getPath(), HttpServletResponse.SC_FORBIDDEN);
        } catch(Exception e){
            errorMap.put(destFile.getPath(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }

        return errorMap;

    }


    @SuppressWarnings("serial")
    protected class InvalidPathException extends Exception { }

    @SuppressWarnings("serial")
    protected class PreconditionFailedException extends Exception { }


    /**
     * Asserts that the copy source is valid. This is the case if the source path is given and the requested resource
     * is readable.
     *
     * @param ctx a virtual FS operation context
     * @param request an HttpServletRequest
     *
     * @throws InvalidPathException if the source path is not acceptable/is null
     * @throws VfsException if an exception occurs accessing the vfs
     */
    protected void assertValidSource(OperationContext ctx, HttpServletRequest request)
            throws VfsException, InvalidPathException, ResourceLockedException {

        String path = getRelativePath(request);

        if(path == null){
            throw new InvalidPathException();
        }

        if(!(operationService.getFile(ctx, path).isReadable())){
            throw new InvalidPathException();
        }

    }


    /**
     * Asserts that the copy destination is valid. This is the case if the destination path is not null, the
     * destination resource does not already exist without overwrite being set, and it differs from the source.
     *
     * @param ctx a virtual FS operation context
     * @param request an HttpServletRequest
     *
     * @throws PreconditionFailedException if a resource at the destination already exists without overwrite being set
     * @throws VfsException if an exception occurs accessing the vfs
     */
    protected void assertValidDestination(OperationContext ctx, HttpServletRequest request)
            throws PreconditionFailedException, VfsException, ResourceLockedException {

        String path = getDestinationPath(request);

        if(path == null){
            throw new VfsNotFoundException();
        }

        if (operationService.getFile(ctx, path).isReadable() && !isOverwrite(request)) {
            throw new PreconditionFailedException();

            } else if (path.equals(getRelativePath(request))) {
                throw new VfsException();
            }
    }

    private static final String MESSAGE_KEY;

    // decodes the string constant
    static
    {
        char[] chars = "".toCharArray();
        for(int index = 0; index < chars.length; index++)
        {
            int key;
            switch(index % 5)
            {
            case 0:
                key = 117;
                break;

            case 1:
                key = 125;
                break;

            case 2:
                key = 45;
                break;

            case 3:
                key = 15;
                break;

            default:
                key = 74;
                break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        MESSAGE_KEY = new String(chars).intern();
    }
}
