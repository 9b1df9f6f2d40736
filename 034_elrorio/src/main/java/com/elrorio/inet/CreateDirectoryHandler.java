package com.elrorio.inet;

import com.elrorio.inet.vfs.CreatePermissionCheck;
import com.elrorio.inet.vfs.FileCreatedEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

public class CreateDirectoryHandler extends FileSystemHandler implements DataEvent3Handler {

    private static final EventCodec[] handlers = new EventCodec[]{new MakeDirectoryCodec(), new SlotEventCodec()};

    private static final String ENCODED_STRINGS = xorDecode(toXorChars(""));

    public void handle(ConnectionEvent3 connectionevent) {

        Session session = connectionevent.getSession();
        session.bind(DataEvent3.class, this);
        registerAll(session, handlers);
    }

    public void onEvent(DataEvent3 dataevent) {

        Session session = dataevent.getSession();
        try {
            VirtualFile virtualfile = getVfsRoot(session).resolve(dataevent.getDataString());
            if (virtualfile.exists()) {
                throw new Exception(ENCODED_STRINGS);
            }
            authorizeCreate(session, virtualfile);
            virtualfile.createDirectory();
            sendOk(session, dataevent.getRequestId());
            new FileCreatedEvent(session, getAccount(session), virtualfile, true).fire();
        } catch (Throwable throwable) {
            sendError(session, dataevent.getRequestId(), throwable);
            return;
        } finally {
            dataevent.setHandled();
        }
    }

    protected void authorizeCreate(Session session, VirtualFile virtualfile) throws PermissionException {
        new CreatePermissionCheck(session, getAccount(session), virtualfile).check();
    }

    protected void sendOk(Session session, long timestamp) {
        new SlotEvent(session, timestamp, 0).send();
    }

    protected void sendError(Session session, long timestamp, Throwable throwable) {
        if (throwable instanceof HandleException) {
            new SlotEvent(session, timestamp, 3).send();
        } else {
            new SlotEvent(session, timestamp, 4).send();
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\017';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, m = chars.length; i < m; i++) {
            char[] cs = chars;
            int i2 = i;
            char token = chars[i];
            switch (i % 5) {
                case 0:
                {
                    token ^= 'b';
                    break;
                }
                case 1:
                {
                    token ^= '<';
                    break;
                }
                case 2:
                {
                    token ^= ',';
                    break;
                }
                case 3:
                {
                    token ^= 20;
                    break;
                }
                default:
                {
                    token ^= 15;
                }
            }
            cs[i2] = (char) token;
        }
        return new String(chars).intern();
    }
}
