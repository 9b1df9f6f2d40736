package com.elrorio.inet.mftserver.domain.lang.syntax;

import com.elrorio.util.AbstractEventSource;
import com.elrorio.util.Parameters;
import com.elrorio.util.Visitor;

public class ParameterEventSource extends AbstractEventSource {

	private final String source;
	private int position;

	public ParameterEventSource(String source) {
		Parameters.assertNotNull(source);
		this.source = source;
	}

	@Override
	public String toString() {
		String text = new StringBuilder()
				.append(labels[1])
				.append(source)
				.append('\'')
				.append(labels[2])
				.append(position)
				.append(labels[0])
				.append(super.toString())
				.toString();
		if (!Parameters.getFlag()) {
			EofEvent.setState(new int[2]);
		}
		return text;
	}

	@Override
	protected Visitor<?> nextEvent() throws Exception {
		return position >= source.length() ? new EofEvent() : new CharEvent(source.charAt(position++));
	}

	private static final String[] labels = {
		"",
		"",
		""
	};

}
