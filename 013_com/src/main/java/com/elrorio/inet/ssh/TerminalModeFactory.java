/*
 * Encodes terminal modes as a byte stream ended by a zero code, and decodes them back, with a
 * registered assembler handling each mode. The constructor indexes every assembler twice: by
 * numeric code for reading and by mode class for writing. On read, the factory takes one code
 * byte, and the matching assembler then consumes that mode's own bytes from the same stream.
 */
package com.elrorio.inet.ssh;

import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TerminalModeFactory {
	
	private static final int TTY_OP_END = 0;
	
	/**
	 * Keyed by Integer mode code and used when decoding.
	 */
	private Map readAssemblers;
	/**
	 * Keyed by concrete TerminalMode class and used when encoding.
	 */
	private Map writeAssemblers;
	
	public TerminalModeFactory(TerminalModeAssembler[] assemblers) {
		Assert.notNull(assemblers);
		readAssemblers = new HashMap();
		writeAssemblers = new HashMap();
		// A later assembler with an equal code or class replaces the earlier one in that map.
		for (int i = 0; i < assemblers.length; i++) {
			TerminalModeAssembler assembler = assemblers[i];
			readAssemblers.put(new Integer(assembler.getModeCode()), assembler);
			writeAssemblers.put(assembler.getModeClass(), assembler);
		}
	}
	
	public TerminalModeAssembler[] getAssemblers() {
		// Taken from the code-keyed map, so the order follows HashMap iteration.
		Collection c = readAssemblers.values();
		return (TerminalModeAssembler[]) (TerminalModeAssembler[]) c.toArray(new TerminalModeAssembler[c.size()]);
	}
	
	public byte[] storeModes(TerminalMode[] modes) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			for (int i = 0; i < modes.length; i++) {
				TerminalMode mode = modes[i];
				// Lookup uses the exact runtime class, so a subclass of a registered class finds
				// no assembler.
				TerminalModeAssembler assembler = (TerminalModeAssembler) writeAssemblers.get(mode.getClass());
				Assert.isTrue(assembler != null, "unsupported mode");
				assembler.storeMode(mode, out);
			}
			// Always appended, so an empty array yields one zero byte.
			out.write(TTY_OP_END);
			return out.toByteArray();			
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}
	
	public TerminalMode[] restoreModes(byte[] data) {
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		List modes = new ArrayList();
		try {
			int code;
			// Stops at end of data or at a zero code, and ignores any bytes after the zero.
			while ((code = in.read()) != -1 && code != TTY_OP_END) {
				TerminalModeAssembler assembler = (TerminalModeAssembler) readAssemblers.get(new Integer(code));
				Assert.isTrue(assembler != null, "unsupported mode");
				modes.add(assembler.restoreMode(in));
			}
			return (TerminalMode[]) (TerminalMode[]) modes.toArray(new TerminalMode[modes.size()]);
		} catch (Exception e) {
			// Unknown codes and assembler failures surface here with only the original message.
			throw new IllegalArgumentException(e.getMessage());
		}
	}
}
