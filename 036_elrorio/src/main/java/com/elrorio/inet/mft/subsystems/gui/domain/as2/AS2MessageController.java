package com.elrorio.inet.mft.subsystems.gui.domain.as2;

import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2ReceiptRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2RequestRecord;
import com.elrorio.inet.mft.subsystems.as2.RecordFormatter;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.gui.tools.DefaultDispatcher;
import com.elrorio.util.gui.tools.DispatchListener;
import com.elrorio.util.gui.tools.Dispatcher;

import java.awt.Component;

public class AS2MessageController implements MessageEventListener, RecordEventListener,
                                              SenderEventListener, DispatchListener {
    private static final String payloadLabel = decode("");
    private final RequestStateHandler requestHandler;
    private final ReceiptStateHandler receiptHandler;
    private final MessageSender requestSender;
    private final MessageSender receiptSender;
    private final Dispatcher dispatcher;
    private MessageActionListener completionListener;
    private AS2MessageRecord currentRecord;

    public static AS2MessageController create(Component parent, ClipboardFieldSupport clipboardSupport) {
        RequestStateHandler requestHandler = new RequestStateHandler(parent, clipboardSupport);
        ReceiptStateHandler receiptHandler = new ReceiptStateHandler(parent, clipboardSupport);
        MessageSender requestSender = new MessageSender(requestHandler.getComponent(), clipboardSupport);
        MessageSender receiptSender = new MessageSender(receiptHandler.getComponent(), clipboardSupport);
        return new AS2MessageController(requestHandler,
            receiptHandler,
            requestSender,
            receiptSender,
            new DefaultDispatcher());
    }

    public AS2MessageController(RequestStateHandler requestHandler,
                                ReceiptStateHandler receiptHandler, MessageSender requestSender,
                                MessageSender receiptSender, Dispatcher dispatcher) {
        Preconditions.checkNotNull(requestHandler);
        this.requestHandler = requestHandler;
        Preconditions.checkNotNull(receiptHandler);
        this.receiptHandler = receiptHandler;
        Preconditions.checkNotNull(requestSender);
        this.requestSender = requestSender;
        Preconditions.checkNotNull(receiptSender);
        this.receiptSender = receiptSender;
        Preconditions.checkNotNull(dispatcher);
        this.dispatcher = dispatcher;
    }

    public void submit(MessageActionListener listener, AS2MessageRecord record) {
        int show = AS2MessageListPanel.flag;
        Preconditions.checkNotNull(listener);
        this.completionListener = listener;
        Preconditions.checkNotNull(record);
        this.currentRecord = record;
        if (currentRecord instanceof AS2RequestRecord) {
            requestHandler.setRecord((AS2RequestRecord) record);
            requestHandler.show(this);
            if (show == 0) {
                return;
            }
        }
        if (currentRecord instanceof AS2ReceiptRecord) {
            receiptHandler.setRecord((AS2ReceiptRecord) record);
            receiptHandler.show(this);
            if (show == 0) {
                return;
            }
        }
        reset();
        completionListener.onComplete(this);
    }

    @Override
    public void onRequestCompleted(RequestStateHandler handler) {
        requestHandler.close();
        reset();
        completionListener.onComplete(this);
    }

    @Override
    public void onRequestReady(RequestStateHandler handler) {
        try {
            AS2RequestRecord currentRequestRecord = (AS2RequestRecord) currentRecord;
            String payloadId = RecordFormatter.formatRequest(currentRequestRecord);
            requestSender.setContent(payloadId, payloadLabel);
            requestSender.show(this);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onReceiptCompleted(ReceiptStateHandler handler) {
        receiptHandler.close();
        reset();
        completionListener.onComplete(this);
    }

    @Override
    public void onReceiptReady(ReceiptStateHandler handler) {
        try {
            AS2ReceiptRecord currentReceiptRecord = (AS2ReceiptRecord) currentRecord;
            String payloadId = RecordFormatter.formatReceipt(currentReceiptRecord);
            receiptSender.setContent(payloadId, payloadLabel);
            receiptSender.show(this);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onSenderDone(MessageSender sender) {
        sender.close();
    }

    @Override
    public void onSenderReady(MessageSender sender) {
        dispatcher.dispatch(this, sender.getContent());
    }

    @Override
    public void onDispatchComplete(Dispatcher dispatch) {}

    @Override
    public void onDispatchError(Dispatcher dispatch, Exception error) {}

    private void reset() {
        requestHandler.clear();
        receiptHandler.clear();
        requestSender.clear();
        currentRecord = null;
    }

    // Reverses the XOR encoding applied to string constants.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
