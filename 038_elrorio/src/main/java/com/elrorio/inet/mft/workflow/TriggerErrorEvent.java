package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;

@ApiMarker
public class TriggerErrorEvent extends DomainEvent<TriggerErrorEvent.Handler> {
	private String errorTriggerName;
	private String errorTriggerEventId;
	private String actionClass;
	private String actionId;
	private String triggerErrorMessage;
	private String actionMessage;
	private static final String[] strings;

	public static Resources getHelp() {
		return new Resources(strings[2]);
	}

	public TriggerErrorEvent(String id, String errorTriggerName, String errorTriggerEventId, String actionClass, String actionId, String triggerErrorMessage, String actionMessage) {
		super(id);
		Parameters.assertNotNull(errorTriggerName);
		this.errorTriggerName = errorTriggerName;
		Parameters.assertNotNull(errorTriggerEventId);
		this.errorTriggerEventId = errorTriggerEventId;
		Parameters.assertNotNull(actionClass);
		this.actionClass = actionClass;
		Parameters.assertNotNull(actionId);
		this.actionId = actionId;
		Parameters.assertNotNull(triggerErrorMessage);
		this.triggerErrorMessage = triggerErrorMessage;
		Parameters.assertNotNull(actionMessage);
		this.actionMessage = actionMessage;
	}

	@Override
	public void accept(TriggerErrorEvent.Handler handler, EventContext eventContext) {
		handler.handle(this, eventContext);
	}

	public String getErrorTriggerName() {
		return errorTriggerName;
	}

	public String getErrorTriggerEventId() {
		return errorTriggerEventId;
	}

	public String getActionClass() {
		return actionClass;
	}

	public String getActionId() {
		return actionId;
	}

	public String getTriggerErrorMessage() {
		return triggerErrorMessage;
	}

	public String getActionMessage() {
		return actionMessage;
	}

	@Override
	public String toString() {
		Trigger.getFlags();
		String text = new StringBuilder().append(strings[1]).append(id).append('\'')
				.append(strings[6]).append(applicationInstanceId).append('\'')
				.append(strings[5]).append(domainName).append('\'')
				.append(strings[9]).append(errorTriggerName).append('\'')
				.append(strings[4]).append(errorTriggerEventId).append('\'')
				.append(strings[0]).append(actionClass).append('\'')
				.append(strings[8]).append(actionId).append('\'')
				.append(strings[7]).append(triggerErrorMessage).append('\'')
				.append(strings[3]).append(actionMessage).append('\'')
				.append('}').toString();
		if (Parameters.getFlag() != 0) {
			Trigger.setFlags(new int[4]);
		}
		return text;
	}

	public interface Handler extends EventHandler {
		void handle(TriggerErrorEvent event, EventContext context);
	}

	static {
		// decodes the string table: every chunk is xored with a key and a mask repeating every 7 characters,
		// and each chunk is followed by the length of the next one
		String[] decoded = new String[10];
		int count = 0;
		String data = "";
		int chunkLength = 15;
		int key = 23;
		int position = -1;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 122;
						break;
					case 1:
						mask = 21;
						break;
					case 2:
						mask = 12;
						break;
					case 3:
						mask = 73;
						break;
					case 4:
						mask = 85;
						break;
					case 5:
						mask = 61;
						break;
					default:
						mask = 53;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < data.length()) {
				chunkLength = data.charAt(position);
			} else if (!lastPart) {
				data = "";
				chunkLength = 12;
				key = 24;
				position = -1;
				lastPart = true;
			} else {
				break;
			}
		}
		strings = decoded;
	}
}
