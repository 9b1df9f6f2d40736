package com.elrorio.inet.email;

import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeHeaderAttr;
import com.elrorio.inet.mime.MimeMessage;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An Email Message is an abstraction of a MIME Message.  It includes the
 * accessors necessary to use all of the basic email-specific MIME headers
 * easily.  The user does not need to know about the headers directly.
 * <p>
 *
 * By default, EmailMessages assume a subtype and character set of "us-ascii,"
 * and use quoted-printable encoding.
 */
public class EmailMessage extends MimeMessage {

//----------------------------------------------------------------
// Constants
//----------------------------------------------------------------

 /**
 * SimpleDateFormat object used to efficiently present an RFC-822 date String.
 */
	private static final SimpleDateFormat DATE_FORMAT =
        new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss",Locale.ENGLISH);

/**
 * DecimalFormat object used to efficiently format the time offset.
 */
	private static final DecimalFormat OFFSET_FORMAT =
        new DecimalFormat("0000");

/**
 * The default timezone of the current host.
 */
	private static final TimeZone TZ = TimeZone.getDefault();

/**
 * The prefix to use for positive (non-negative) time offsets.
 */
	private static final String POSITIVE_PREFIX = "+";

/**
 * Counter appended to each Message-ID so IDs made in the same millisecond differ.
 */
	private static final AtomicLong MESSAGE_COUNTER = new AtomicLong();

//----------------------------------------------------------------
// Constructors
//----------------------------------------------------------------

/**
 * Creates an empty EmailMessage object which has dummy headers
 * and MIME types set.
 *
 * @throws MimeException MIME exception.
 */
	public EmailMessage()
		throws MimeException {
		// Date and Message-ID are fixed when the object is made, not when it is sent. The body is
		// marked quoted-printable us-ascii until setContentType or addAttachment changes it.
		addHeader(new MimeHeader("Date",getGMTDate()));
		addHeader(new MimeHeader("MIME-Version", "1.0"));
		addHeader(new MimeHeader("Message-ID", getMessageID()));
		addHeader(new MimeHeader("Content-Transfer-Encoding", "quoted-printable"));
		MimeHeader h = new MimeHeader("Content-Type", "text/plain");
		h.addAttribute(new MimeHeaderAttr("charset","us-ascii"));
		addHeader(h);
	}

/**
 * Creates a new email message with To and From headers.
 *
 * @param to To: header.
 * @param from From: header.
 * @throws MimeException MIME exception.
 */
	public EmailMessage(String to, String from)
		throws MimeException {
		this();
		addHeader(new MimeHeader("To",to));
		addHeader(new MimeHeader("From",from));
	}

/**
 * Creates a new EmailMessage object which has basic headers set.
 *
 * @param to To: header.
 * @param from From: header.
 * @param subj Subject: header.
 * @param body Body of mail message.
 * @throws MimeException MIME exception.
 */
	public EmailMessage(String to, String from, String subj, String body)
		throws MimeException {
		this();
		addHeader(new MimeHeader("To",to));
		addHeader(new MimeHeader("From",from));
		addHeader(new MimeHeader("Subject",subj));
		setBody(body);
	}

	/**
	 * Creates a new email message from the single flat byte array.
	 *
	 * @param data byte array containing the message data for the constructed message.
	 * @throws MimeException MIME exception.
	 */
	public EmailMessage(byte[] data)
		throws MimeException {
		// Headers come only from the parsed data; none of the defaults from the no-argument
		// constructor are added.
		super(data);
	}

//----------------------------------------------------------------
// Utilities
//----------------------------------------------------------------

	/**
	 * Returns the properly formatted Email Message, including RFC-822
	 * headers and MIME structure.
	 */
	public byte[] getMessage()
		throws MimeException {

        // Remove 'Bcc' header so it is not sent with the message.
		if (getHeader("Bcc") != null) {
			// Bcc is removed from a reparsed copy, so this object keeps it for getBcc and later
			// calls.
			MimeMessage m = new MimeMessage(super.getMessage());
			m.removeHeader("Bcc");
			return m.getMessage();
		} else
			return super.getMessage();
	}

	/**
	 * Set the content type of this email message using the default charset.
	 *
	 * @param type Content type of the message.
	 * @throws MimeException MIME exception.
	 */
	public void setContentType(String type)
		throws MimeException {

        // No charset given, so "charset=us-ascii" is used by default.
		setContentType(type,null);
	}

	/**
	 * Set the content type of this email message as a subtype with an associated charset.
	 *
	 * @param subtype
	 * @param charset
	 * @throws MimeException MIME exception.
	 */
	public void setContentType(String subtype, String charset)
		throws MimeException {
		MimeHeader h = new MimeHeader("Content-Type",subtype);
		// A null charset gives "us-ascii"; addReplaceHeader keeps a single Content-Type header.
		if (charset == null)
			h.addAttribute(new MimeHeaderAttr("charset","us-ascii"));
		else
			h.addAttribute(new MimeHeaderAttr("charset",charset));
		addReplaceHeader(h);
	}

    /**
     * Returns the email message's content type.  "text/plain" would be an example of an email's
	 * content type (mime main type and subtype).
	 *
	 * @return the email message's content type.
     */
	public String getContentType() {
		MimeHeader h = getHeader("Content-Type");
		if (h == null)
			return null;
		else
			return h.getValue();
	}

    /**
     * Add an Attachment to an existing EmailMessage.
     *
     * @param a Attachment to add to the Email Message.
	 * @throws MimeException MIME exception.
     */
	public void addAttachment(Attachment a)
		throws MimeException {
		addAttachment(a,true);
	}

/**
 * Add an Attachment to an email message.  If <code>br</code> is specified as true, and
 * the email has NOT YET been converted to a multipart message, then the existing message
 * as it exists (headers plus unparsed body) will be inserted into a newly created
 * multipart message.
 * <p>
 * If <code>br</code> is specified as false (or if this message already appears to be
 * multipart), then this Attachment will simply be added to the existing list of
 * alternates/attachments.
 *
 * @param a Attachment to add to an email message.
 * @param br Indicates whether or not to convert the body.
 * @throws MimeException MIME exception.
 * @see Attachment
 */
	public void addAttachment(Attachment a, boolean br)
		throws MimeException {
		try {
			if (br) {
				// No parts yet means the message is still single-part. Its Content-Type, transfer
				// encoding and body move into a first part so the original text is kept beside the
				// attachment.
				if (!getParts().hasMoreElements()) {
					// Wasn't already multipart.  Convert it.

					MimeHeader ct = getHeader("Content-Type");
					MimeHeader ce = getHeader("Content-Transfer-Encoding");
					MimeMessage nm = new MimeMessage();
					nm.addHeader(ct);
					nm.addHeader(ce);
					nm.setBody(getBodyData());
					addPart(nm);
				}
				// Runs on every call with br true, so once parts exist the top-level body is
				// always this preamble.
				setBody("This is a multi-part message in MIME format.".getBytes("US-ASCII"));
			}
			addPart(a);
		} catch (UnsupportedEncodingException use) {
			// US-ASCII is a charset every Java platform must support, so this path is not expected
			// to run.
			throw new MimeException("unsupported encoding in addAttachment");
		}
	}

    /**
     * Retrieves the enclosed attachments. Multi-part messages
     * (Mime Alternative, Mixed or Related messages) may contain multiple
	 * attachments.
     *
	 * @return List of file attachments.
	 * @throws MimeException MIME exception.
	 * @see Attachment
     */
	public synchronized Enumeration getAttachments()
		throws MimeException {
		// A new Vector is built on each call; the enumeration does not follow later changes to the
		// parts.
		return getAttachments(this).elements();
	}

    /*
     * @param m Mime message for which to retrieve attachments.
	 * @return List of attachments.
	 * @throws MimeException MIME exception.
	 * @see Attachment
     */
	private Vector getAttachments(MimeMessage m)
		throws MimeException {
		// Only direct parts are checked, one level deep. A message without parts is itself tested
		// as a single attachment.
		Enumeration e = m.getParts();
		Vector v = new Vector();

		if (e.hasMoreElements()) {
			while (e.hasMoreElements()) {
				Attachment a = getAttachment((MimeMessage) e.nextElement());
				if (a != null)
					v.add(a);
			}
		} else {
			Attachment a = getAttachment(m);
			if (a != null)
				v.add(a);
		}
		return v;
	}

    /*
     * Get attachment object that is contained within the specified MIME message
     * if it exists, otherwise this returns null indicating no Attachment exists.
     *
     * @param message MIME message for which to retrieve attachment.
	 * @return Attachment in message object, or null if there is none.
	 * @throws MimeException MIME exception.
     */
	private Attachment getAttachment(MimeMessage message)
		throws MimeException {
        // check content type header.
        // attachment type is determined by any of the following, in order:
        // multipart/appledouble, message/rfc822, application/octet-stream
        // an application/* header with an attribute called "name"
        MimeHeader ct = message.getHeader("Content-Type");
        if (ct != null) {
            // Type names are compared in lower case, so "Message/RFC822" matches too.
            String value = ct.getValue().toLowerCase();
            if (value.equals("multipart/appledouble")) {
                // use the first part that is not application/applefile
                // (applefile parts contain resource forks)
                Enumeration e = message.getParts();
                // Picks the first part whose type is not application/applefile. Its name comes
                // from the Content-Disposition filename, else the Content-Type name, else it stays
                // unnamed. A part with no Content-Type is skipped. If none qualifies, the
                // Content-Disposition checks below still run.
                while (e.hasMoreElements()) {
                    MimeMessage mm = (MimeMessage) e.nextElement();
                    MimeHeader h = mm.getHeader("Content-Type");
                    MimeHeader d = mm.getHeader("Content-Disposition");
                    if (h != null && !h.getValue().toLowerCase().equals("application/applefile")) {
                        String filename = null;
                        MimeHeaderAttr a = null;
                        if (d != null)
                            a = d.getAttribute("filename");
                        if (a != null)
                            filename = a.getValue();
                        else {
                            a = h.getAttribute("name");
                            if (a != null)
                                filename = a.getValue();
                        }
                        byte[] data = mm.getBodyData();
                        if (filename != null)
                            return new Attachment(filename, data);
                        return new Attachment(data);
                    }
                }
            } else
            if (value.equals("message/rfc822")) {
                return new Attachment(message);
            } else
            if (value.equals("application/octet-stream")) {
                return new Attachment(message);
            } else
            if (value.startsWith("application/")) {
                // Other application types count only with a name attribute; without it the
                // disposition decides.
                MimeHeaderAttr nm = ct.getAttribute("name");
                if (nm != null) {
                    return new Attachment(message);
                }
            }
        }

		// check for "Content-Disposition"
		MimeHeader disp = message.getHeader("Content-Disposition");
		if (disp != null) {
			String value = disp.getValue().toLowerCase();
			if (value.equals("attachment")) {
				return new Attachment(message);
			} else
			if (value.equals("inline")) {
				// if a "filename" attribute is present, the mail agent viewed the part
				// as an attachment
				if (disp.getAttribute("filename") != null) {
					return new Attachment(message);
				}
			}
		}
		// Null means not an attachment; getAttachments drops such parts.
		return null;
	}

/**
 * Sets the RFC-822 <tt>From:</tt> field for an Email Message.
 *
 * @param addr Address of sender.
 * @throws MimeException MIME exception.
 */
	public void setFrom(String addr)
		throws MimeException {
		// The set methods replace any header of the same name, so calling setTo twice keeps only
		// the second value.
		addReplaceHeader(new MimeHeader("From",addr));
	}

/**
 * Sets the RFC-822 <tt>From:</tt> field for an Email Message.
 *
 * @param email Email address of sender.
 * @param pn Personal name of sender.
 * @throws MimeException MIME exception.
 */
	public void setFrom(String email, String pn)
		throws MimeException {
		addReplaceHeader(new MimeHeader("From",email,pn));
	}

/**
 * Sets the RFC-822 <tt>To:</tt> field for an Email Message.
 *
 * @param addr The new recipient.
 * @throws MimeException MIME exception.
 */
	public void setTo(String addr)
		throws MimeException {
		addReplaceHeader(new MimeHeader("To",addr));
	}

/**
 * Sets the RFC-822 <tt>To:</tt> field for an Email Message.
 *
 * @param email The new recipient.
 * @param pn Personal name of recipient.
 * @throws MimeException MIME exception.
 */
	public void setTo(String email, String pn)
		throws MimeException {
		addReplaceHeader(new MimeHeader("To",email,pn));
	}

/**
 * Sets the RFC-822 <tt>Cc:</tt> (carbon copy) field for an Email Message.
 *
 * @param addr
 * @throws MimeException MIME exception.
 */
	public void setCc(String addr)
		throws MimeException {
		addReplaceHeader(new MimeHeader("Cc",addr));
	}

/**
 * Sets the RFC-822 <tt>Cc:</tt> (carbon copy) field for an Email Message.
 *
 * @param email Email address of recipient to receive carbon copy.
 * @param pn Personal name of recipient receiving carbon copy.
 * @throws MimeException MIME exception.
 */
	public void setCc(String email, String pn)
		throws MimeException {
		addReplaceHeader(new MimeHeader("Cc",email,pn));
	}

/**
 * Sets the RFC-822 <tt>Bcc:</tt> (blind carbon copy) field for an Email Message.
 * Note that the Bcc header will not be explicitly present when the message is sent.
 *
 * @param addr
 * @throws MimeException MIME exception.
 */
	public void setBcc(String addr)
		throws MimeException {
		addReplaceHeader(new MimeHeader("Bcc",addr));
	}

/**
 * A Reply-to header allows you to use a specific email address in your
 * "from" display, and another in the "reply to" display.
 *
 * @param email Email address to use in reply-to.
 * @param pn Personal name to use in reply-to.
 * @throws MimeException MIME exception.
 */
	public void setReplyTo(String email, String pn)
		throws MimeException {
		addReplaceHeader(new MimeHeader("Reply-To",email,pn));
	}

/**
 * Set a new reply-to address.  A Reply-to header allows you to use a
 * specific email address in your "from" display, and another in the
 * "reply to" display.
 * 
 * @param addr New reply to address.
 * @throws MimeException MIME exception.
 */
	public void setReplyTo(String addr)
		throws MimeException {
		addReplaceHeader(new MimeHeader("Reply-To",addr));
	}

/**
 * Set the email message subject header.
 *
 * @param subj Subject of email message.
 * @throws MimeException MIME exception.
 */
	public void setSubject(String subj)
		throws MimeException {
		addReplaceHeader(new MimeHeader("Subject",subj));
	}

    /**
     * Sets a Subject header (possibly encoded).
     *
     * @param subj Subject of email message.
	 * @param charset charset name to use
	 * @throws MimeException MIME exception.
     */
	public void setSubject(String subj, String charset)
		throws MimeException {
		addReplaceHeader(new MimeHeader("Subject",subj,charset));
	}

    /**
     * Returns an EmailMessage's Subject.
     *
	 * @return email message Subject.
     */
	public String getSubject() {
		MimeHeader h = getHeader("Subject");
		if (h == null)
			return null;
		else
			return h.getValue();
	}

    /**
     * Returns the <tt>From:</tt> header field.
     *
     * @return Returns the contents (e.g., email) of the <code>"From"</code>
	 * header field.
     */
	public String getFrom() {
		MimeHeader h = getHeader("From");
		if (h == null)
			return null;
		else
			return h.getValue();
	}


    /**
     * Returns the <tt>To:</tt> header field.
     *
     * @return Returns the contents of the <code>"To"</code> header field.
     */
	public String getTo() {
		MimeHeader h = getHeader("To");
		if (h == null)
			return null;
		else
			return h.getValue();
	}

	/**
	 * Returns the <code>Cc:</code> header field.
	 *
	 * @return Contents of the <code>Cc:</code> header field.
	 */
	public String getCc() {
		MimeHeader h = getHeader("Cc");
		if (h == null)
			return null;
		else
			return h.getValue();
	}

	/**
	 * Returns the <code>Bcc:</code> header field.
	 *
     * @return Contents of the <code>Bcc</code> header field.
	 */
	public String getBcc() {
		MimeHeader h = getHeader("Bcc");
		if (h == null)
			return null;
		else
			return h.getValue();
    }

    /**
     * Returns the <code>Date:</code> header field.
     *
     * @return Contents of the <code>Date</code> header field.
     */
	public String getDate() {
		MimeHeader h = getHeader("Date");
		if (h == null)
			return null;
		else
			return h.getValue();
	}

	/**
	 * Returns the <code>Reply-To:</code> header field.
	 *
     * @return Contents of the <code>Reply-To</code> header field.
	 */
	public String getReplyTo() {
		MimeHeader h = getHeader("Reply-To");
		if (h == null)
			return null;
		else
			return h.getValue();
    }

    /**
     * Parses body part of message.
     */
	public String getBody()
		throws MimeException {
		String body = null;
		String contentType = getContentType();
		if (contentType != null) {
			// Only these three multipart subtypes are searched for a text part. Any other type, or
			// no Content-Type at all, returns the raw body.
			if (contentType.equalsIgnoreCase("multipart/mixed") ||
				 contentType.equalsIgnoreCase("multipart/alternative") ||
					contentType.equalsIgnoreCase("multipart/related")) {
				body = getMultipartBody(this);
			} else {
				body = super.getBody();
			}
		} else {
			body = super.getBody();
		}
		return body;
	}

    /**
     * Returns the body of the first part, following nested multipart first parts downward. Later
     * parts, such as an HTML alternative, are ignored.
     */
    private String getMultipartBody(MimeMessage m) throws MimeException {
        String result = null;
        // Parse the body of m for multipart messages
        Enumeration e = m.getParts();
        if (!e.hasMoreElements())
            result = super.getBody();

        if (e.hasMoreElements()) {
            MimeMessage mm = (MimeMessage) e.nextElement();
            String type = mm.getContentType();

            if (type == null)
                result = mm.getBody();
            else
            if (type.equalsIgnoreCase("multipart/mixed") ||
                type.equalsIgnoreCase("multipart/alternative") ||
                    type.equalsIgnoreCase("multipart/related")) {
                result = getMultipartBody(mm);
            } else
                result = mm.getBody();
        }

        return result;
    }


/**
 * Returns a pretty reasonable message ID.  The concatenated milliseconds should
 * make the message id pretty unique.
 */
	private String getMessageID() {
		StringBuffer b = new StringBuffer();
		// Form is "<2.4.{current millis}.{counter}@localhost>"; the host part is always "localhost".
		b.append("<2.4.").append(System.currentTimeMillis()).append(".").append(MESSAGE_COUNTER.incrementAndGet()).append("@").append("localhost").append(">");
		return b.toString();
	}

/**
 * Returns the current local date in RFC-822 form with its zone offset.
 */
	private String getGMTDate() {
		synchronized (EmailMessage.class) {
			// DecimalFormat prints no sign for positive numbers by default; without this a +0530
			// offset would print as 0530.
			OFFSET_FORMAT.setPositivePrefix(POSITIVE_PREFIX);
			Calendar d = Calendar.getInstance(Locale.ENGLISH);
			// The offset is taken in minutes, then turned into hhmm digits. +330 minutes gives
			// 5*100+30 = 530, formatted "+0530". -300 gives -500, formatted "-0500".
			int offsetMinutes =
				TZ.getOffset(d.getTimeInMillis()) / 60000;
			// offset as hhmm
			String offset = OFFSET_FORMAT.format(offsetMinutes / 60 * 100 + offsetMinutes % 60);

			StringBuffer b = new StringBuffer();
			// DATE_FORMAT uses the default time zone, the same zone TZ holds, so the time and the
			// offset agree.
			b.append(DATE_FORMAT.format(d.getTime()));
			b.append(" ").append(offset);
			return b.toString();
		}
	}

	/**
	 * Set Message Priority.
	 * 1=High; 3=Normal; 5=Low
	 *
	 * @param priority Priority of the email message [1,5];
	 * @throws MimeException MIME exception.
	 */
	public void setPriority(int priority)
		throws MimeException {
		// Only 1, 3 and 5 are written, and both headers are always set together. Any other value
		// leaves the existing headers as they are.
		switch (priority) {
			case 1:
			case 3:
			case 5:
				addReplaceHeader("X-Priority",String.valueOf(priority));
				break;
		}
		switch (priority) {
		  case 1 : addReplaceHeader("X-MSMail-Priority","High"); break;
		  case 3 : addReplaceHeader("X-MSMail-Priority","Normal"); break;
		  case 5 : addReplaceHeader("X-MSMail-Priority","Low"); break;
	  }
	}

	/**
	 * Get the priority of the email message.
	 * 1=High; 3=Normal; 5=Low
	 *
	 * @return priority of this email message.
	 * @throws MimeException MIME exception.
	 */
	public int getPriority()
		throws MimeException {
		int iPrty;
		// X-Priority wins over X-MSMail-Priority. Only its first whitespace-separated token is
		// parsed, so "1 (Highest)" gives 1, and values such as 2 or 4 are returned as is. An empty
		// or non-numeric value gives 3.
		MimeHeader h = getHeader("X-Priority");
		if (h == null) {
			h = getHeader("X-MSMail-Priority");
			if (h != null) {
				String s = h.getValue();
				// Matched ignoring case; an unknown word gives Normal (3).
				if (s.equalsIgnoreCase("High"))
					iPrty = 1;
				else
				if (s.equalsIgnoreCase("Normal"))
					iPrty = 3;
				else
				if (s.equalsIgnoreCase("Low"))
					iPrty = 5;
				else
					iPrty = 3;  // default
			} else
				iPrty = 3;  // default
		} else {
			try {
				iPrty = Integer.parseInt((new StringTokenizer(h.getValue())).nextToken());
			} catch (Exception e) {
				iPrty = 3;  // default
			}
		}
		return iPrty;
	}

} // EOF
