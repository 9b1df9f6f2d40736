package com.elrorio.inet.filetransfer;

import com.elrorio.inet.ReceiptInfo;
import com.elrorio.inet.RequestInfo;
import com.elrorio.inet.mft.subsystems.MessageDirection;
import com.elrorio.inet.mft.subsystems.MessageStatus;
import com.elrorio.util.net.TransportAddress;

/**
 * Listener to receive notifications about message and transfer events.
 */
public interface MessageEventListener {

	/**
	 * Default no-op listener implementation.
	 */
	MessageEventListener DEFAULT = new NoOpMessageEventListener();

	void onMessageSent(RequestInfo request,
					   TransportAddress sourceAddress, TransportAddress substituteAddress,
					   String recipientCertificateId,
					   String senderCertificateId,
					   String groupId);

	void onMessageReceived(RequestInfo request,
						   TransportAddress sourceAddress, TransportAddress substituteAddress,
						   String recipientCertificateId,
						   String senderCertificateId,
						   String groupId);

	void onTransferStarted(ReceiptInfo response,
						   TransportAddress sourceAddress, TransportAddress substituteAddress,
						   String recipientCertificateId, String senderCertificateId);

	void onTransferCompleted(ReceiptInfo response,
							 TransportAddress sourceAddress, TransportAddress substituteAddress,
							 String recipientCertificateId, String senderCertificateId);

	void onMessageFailed(RequestInfo request,
						 TransportAddress sourceAddress, TransportAddress substituteAddress,
						 String recipientCertificateId, String senderCertificateId, String groupId);

	void onMessageCancelled(RequestInfo request,
							TransportAddress sourceAddress, TransportAddress substituteAddress,
							String recipientCertificateId,
							String senderCertificateId,
							String groupId);

	void onTransferFailed(ReceiptInfo response,
				TransportAddress sourceAddress, TransportAddress substituteAddress,
				String recipientCertificateId,
				String senderCertificateId);

	void onTransferAborted(ReceiptInfo response,
				 TransportAddress sourceAddress, TransportAddress substituteAddress,
				 String recipientCertificateId, String senderCertificateId);

	void onMessageStatus(RequestInfo messageInfo, MessageDirection messageDirection, MessageStatus messageStatus);

}
