package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.events.TagChangedEvent;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TagChangeTask {

    private static final String[] labels = {decodeString(toXorChars(
            "")),
            decodeString(
                    toXorChars(""))};

    private final EventContext eventContext;

    private final TransferSession database;

    private final VirtualFile folder;

    private final Set<String> tags;

    private final SearchingService searcher;

    private final Logger logger;

    public TagChangeTask(EventContext eventContext, TransferSession database, VirtualFile folder, Set<String> tags,
                         SearchingService searcher) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;

        Assert.notNull(database);
        this.database = database;

        Assert.notNull(folder);
        this.folder = folder;

        Assert.notNull(tags);
        this.tags = tags;

        Assert.notNull(searcher);
        this.searcher = searcher;

        this.logger = Logger.getLogger(labels[1]);
    }

    public void execute() {
        try {
            prepare();
            applyTagChange();
            fireSucceeded();
        } catch (Throwable t) {
            logError(t);
            fireFailed();
        } finally {
            cleanup();
        }
    }

    private void prepare() {
    }

    private void cleanup() {
    }

    private void applyTagChange() throws Exception {
        String indexName = eventContext.getName();
        searcher.updateIndex(indexName, database.account, folder, tags);
    }

    private void fireSucceeded() {
        (new TagChangedEvent(eventContext, database.source, database.destination, database.path, database.account,
                folder, tags, true)).fire();
    }

    private void fireFailed() {
        (new TagChangedEvent(eventContext, database.source, database.destination, database.path, database.account,
                folder, tags, false)).fire();
    }

    private void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, labels[0], e);
        }
    }

    // Decodes an obfuscated string constant.
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int index = 0; chars.length > index; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
