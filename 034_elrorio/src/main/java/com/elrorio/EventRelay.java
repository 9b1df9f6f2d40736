package com.elrorio;

import com.elrorio.inet.ftp2.CommandSentEvent;
import com.elrorio.inet.ftp2.ConnectFailedEvent;
import com.elrorio.inet.ftp2.ConnectedEvent;
import com.elrorio.inet.ftp2.DirectoryChangedEvent;
import com.elrorio.inet.ftp2.EventVisitor;
import com.elrorio.inet.ftp2.FileInfo2;
import com.elrorio.inet.ftp2.ListCompletedEvent;
import com.elrorio.inet.ftp2.ReplyReceivedEvent;
import com.elrorio.inet.ftp2.ReversedStringPairEvent;
import com.elrorio.inet.ftp2.StringEvent;
import com.elrorio.inet.ftp2.StringPairEvent;
import com.elrorio.inet.ftp2.StringPairLongEvent;
import com.elrorio.inet.ftp2.SwappedStringPairEvent;
import com.elrorio.inet.ftp2.TransferProgressEvent;
import com.elrorio.inet.ftp2.TripleStringEvent;

import java.util.Vector;

// Forwards client events to the status listeners of the owning session.
public class EventRelay implements EventVisitor {
    final FtpSession owner;

    protected EventRelay(final FtpSession owner) {
        this.owner = owner;
    }

    public void dispatch(final DirectoryChangedEvent directoryChangedEvent) {
        final boolean debug = Poller2.debugMode;
        for (StatusListener listener : (Vector<StatusListener>) FtpSession.getListeners(this.owner)) {
            listener.onDirectoryChanged(new DirectoryChangedNotice(directoryChangedEvent.getSource(), directoryChangedEvent.getDirectory()));
            if (debug) {
                break;
            }
        }
    }

    public void dispatch(final SwappedStringPairEvent swappedStringPairEvent) {
        final boolean debug = Poller2.debugMode;
        for (StatusListener listener : (Vector<StatusListener>) FtpSession.getListeners(this.owner)) {
            listener.onSwappedStringPair(new SwappedStringPairNotice(swappedStringPairEvent.getSource(), swappedStringPairEvent.getFirst(), swappedStringPairEvent.getSecond()));
            if (debug) {
                break;
            }
        }
    }

    public void dispatch(final ReversedStringPairEvent reversedStringPairEvent) {
        final boolean debug = Poller2.debugMode;
        for (StatusListener listener : (Vector<StatusListener>) FtpSession.getListeners(this.owner)) {
            listener.onReversedStringPair(new ReversedStringPairNotice(reversedStringPairEvent.getSource(), reversedStringPairEvent.getFirst(), reversedStringPairEvent.getSecond()));
            if (debug) {
                break;
            }
        }
    }

    public void dispatch(final TripleStringEvent tripleStringEvent) {
        final boolean debug = Poller2.debugMode;
        for (StatusListener listener : (Vector<StatusListener>) FtpSession.getListeners(this.owner)) {
            listener.onTripleString(new TripleStringNotice(tripleStringEvent.getSource(), tripleStringEvent.getFirst(), tripleStringEvent.getSecond(), tripleStringEvent.getThird()));
            if (debug) {
                break;
            }
        }
    }

    public void dispatch(final StringPairEvent stringPairEvent) {
        final boolean debug = Poller2.debugMode;
        for (StatusListener listener : (Vector<StatusListener>) FtpSession.getListeners(this.owner)) {
            listener.onStringPair(new StringPairNotice(stringPairEvent.getSource(), stringPairEvent.getFirst(), stringPairEvent.getSecond()));
            if (debug) {
                break;
            }
        }
    }

    public void dispatch(final CommandSentEvent commandSentEvent) {
        final boolean debug = Poller2.debugMode;
        for (StatusListener listener : (Vector<StatusListener>) FtpSession.getListeners(this.owner)) {
            listener.onCommandSent(new CommandSentNotice(commandSentEvent.getSource(), commandSentEvent.getCommand()));
            if (debug) {
                break;
            }
        }
    }

    public void dispatch(final ConnectedEvent connectedEvent) {
        final boolean debug = Poller2.debugMode;
        for (StatusListener listener : (Vector<StatusListener>) FtpSession.getListeners(this.owner)) {
            listener.onConnected(new ConnectedNotice(connectedEvent.getSource(), connectedEvent.getHost()));
            if (debug) {
                break;
            }
        }
    }

    public void dispatch(final ConnectFailedEvent connectFailedEvent) {
    }

    public void dispatch(final StringEvent stringEvent) {
        final boolean debug = Poller2.debugMode;
        for (StatusListener listener : (Vector<StatusListener>) FtpSession.getListeners(this.owner)) {
            listener.onString(new StringNotice(stringEvent.getSource(), stringEvent.getValue()));
            if (debug) {
                break;
            }
        }
    }

    public void dispatch(final StringPairLongEvent stringPairLongEvent) {
        final boolean debug = Poller2.debugMode;
        for (StatusListener listener : (Vector<StatusListener>) FtpSession.getListeners(this.owner)) {
            listener.onStringPairLong(new StringPairLongNotice(stringPairLongEvent.getSource(), stringPairLongEvent.getFirst(), stringPairLongEvent.getSecond(), stringPairLongEvent.getStart(), stringPairLongEvent.getEnd()));
            if (debug) {
                break;
            }
        }
    }

    public void dispatch(final ListCompletedEvent listCompletedEvent) {
    }

    public void dispatch(final TransferProgressEvent transferProgressEvent) {
        final boolean debug = Poller2.debugMode;
        for (StatusListener listener : (Vector<StatusListener>) FtpSession.getListeners(this.owner)) {
            listener.onTransferProgress(new TransferProgressNotice(transferProgressEvent.getSource(), transferProgressEvent.getFirst(), transferProgressEvent.getSecond(), transferProgressEvent.getThird(), transferProgressEvent.getFourth(), transferProgressEvent.getFifth()));
            if (debug) {
                break;
            }
        }
    }

    public void dispatch(final ReplyReceivedEvent replyReceivedEvent) {
        final boolean debug = Poller2.debugMode;
        for (StatusListener listener : (Vector<StatusListener>) FtpSession.getListeners(this.owner)) {
            listener.onReplyReceived(new ReplyReceivedNotice(replyReceivedEvent.getSource(), replyReceivedEvent.getReply()));
            if (debug) {
                break;
            }
        }
    }

    public void dispatch(final FileInfo2 fileInfo2) {
        final boolean debug = Poller2.debugMode;
        for (StatusListener listener : (Vector<StatusListener>) FtpSession.getListeners(this.owner)) {
            listener.onFileInfo(new FileInfoNotice(fileInfo2.getSource(), fileInfo2.getName(), fileInfo2.getPath(), fileInfo2.getSize(), fileInfo2.getModified()));
            if (debug) {
                break;
            }
        }
    }
}
