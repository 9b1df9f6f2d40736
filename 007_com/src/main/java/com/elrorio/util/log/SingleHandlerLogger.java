package com.elrorio.util.log;

import com.elrorio.util.IoTools;
import com.elrorio.util.Parameters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>A logger that writes all records through a single {@link FormattedStreamHandler} using a {@link SimpleFormatter}.</p>
 */
public class SingleHandlerLogger extends Logger {

    // region -- Factory Methods --

    public static SingleHandlerLogger forConsole(Level level) {
        return new SingleHandlerLogger(new FormattedStreamHandler(System.out, new SimpleFormatter()), level);
    }

    public static SingleHandlerLogger forFile(File logFile, Level level) throws Exception {
        return new SingleHandlerLogger(new FormattedStreamHandler(new FileOutputStream(logFile, true), new SimpleFormatter()), level);
    }

    public static SingleHandlerLogger forPath(Path path, Level level) throws Exception {
        return forFile(path.toFile(), level);
    }

    // endregion

    // region -- Public --

    public SingleHandlerLogger(FormattedStreamHandler handler, Level level) {
        super(UUID.randomUUID().toString(), null);

        removeAllHandlers();

        super.addHandler(handler);
        this.handler = handler;

        setLevel(level);
    }

    @Override
    public void addHandler(Handler handler) throws SecurityException {
        // state is managed internally
    }

    @Override
    public void removeHandler(Handler handler) throws SecurityException {
        // state is managed internally
    }

    @Override
    public void setLevel(Level level) throws SecurityException {
        super.setLevel(level);

        handler.setLevel(level);
    }

    public void setOutputStream(OutputStream stream) {
        Parameters.assertNotNull(stream);

        boolean prevSetting = LogTools.isDisabled();

        handler.close();
        super.removeHandler(handler);

        handler = new FormattedStreamHandler(stream, new SimpleFormatter());

        Level level = getLevel();

        handler.setLevel(level != null ? level : Level.OFF);

        super.addHandler(handler);

        if (prevSetting) {
            return;
        }
        Parameters.setEnabled(!Parameters.isEnabled());
    }

    public OutputStream getOutputStream() {
        return handler.getOutputStream();
    }

    public void closeStream() {
        IoTools.close(getOutputStream());
    }

    // endregion

    private FormattedStreamHandler handler;

    // region -- Helpers --

    private void removeAllHandlers() {
        boolean enabledFlag = LogTools.isEnabled();
        for (Handler handler : getHandlers()) {
            super.removeHandler(handler);
            // while the flag is set only the first handler is removed and parent handlers stay in use
            if (enabledFlag) {
                return;
            }
        }
        setUseParentHandlers(false);
    }

    // endregion
}
