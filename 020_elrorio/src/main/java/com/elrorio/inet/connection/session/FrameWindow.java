/*
 * Holds partly received chunks keyed by index within a sliding range of capacity indices starting
 * at nextIndex. Connection fills chunks through get and put, checks indices with hasRoom and
 * isReady, and calls drainTo to move finished chunks in order to its output queue. Every method
 * takes the same lock, because handler and writer threads both use the window.
 */
package com.elrorio.inet.connection.session;

import com.elrorio.util.Checks;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FrameWindow {

	private final int capacity;
	private final Map<Integer, Chunk> framesByIndex;
	private final Lock lock;
	/**
	 * First index not yet handed on; it only grows, and only in drainTo.
	 */
	private int nextIndex;
	private static final String CAPACITY_MESSAGE;

	static {
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 92;
					break;
				case 1:
					mask = 100;
					break;
				case 2:
					mask = 62;
					break;
				case 3:
					mask = 115;
					break;
				case 4:
					mask = 32;
					break;
				case 5:
					mask = 79;
					break;
				default:
					mask = 27;
					break;
			}
			chars[index] = (char) (chars[index] ^ (73 ^ mask));
		}
		CAPACITY_MESSAGE = new String(chars).intern();
	}
	
	public FrameWindow(int capacity) {
		// A capacity of 0 passes this check but makes hasRoom reject every index.
		Checks.checkMin(capacity, 0L, CAPACITY_MESSAGE);
		this.capacity = capacity;
		framesByIndex = new HashMap<Integer, Chunk>();
		lock = new ReentrantLock();
	}
	
	public boolean isEmpty() {
		lock.lock();
		try {
			return framesByIndex.isEmpty();
		} finally {
			lock.unlock();
		}
	}
	
	public Chunk get(int index) {
		lock.lock();
		try {
			return framesByIndex.get( index);
		} finally {
			lock.unlock();
		}
	}
	
	public void put(Chunk chunk) {
		lock.lock();
		try {
			framesByIndex.put(chunk.getIndex(), chunk);
		} finally {
			lock.unlock();
		}
	}
	
	// True when the chunk at this index has already been handed on.
	public boolean isReady(int index) {
		lock.lock();
		try {
			// For example, with nextIndex 10, indices 0 to 9 are ready.
			return nextIndex > index;
		} finally {
			lock.unlock();
		}
	}
	
	public boolean hasRoom(int index) {
		lock.lock();
		try {
			if (index < nextIndex) {
				return false;
			}
			// With capacity 4 and nextIndex 10, only indices 10 to 13 have room.
			return index < nextIndex + capacity;
		} finally {
			lock.unlock();
		}
	}
	
	// Moves complete chunks, in index order, into the queue while it has room.
	public void drainTo(BlockingQueue<Chunk> queue) {
		lock.lock();
		try {
			Chunk chunk;
			// The lock is reentrant, so calling get while holding it works; draining stops at the
			// first missing or incomplete chunk, or when the queue is full.
			while ((chunk = get(nextIndex)) != null && chunk.isComplete() && queue.remainingCapacity() > 0) {
				framesByIndex.remove(nextIndex);
				nextIndex++;
				queue.add(chunk);
			}
		} finally {
			lock.unlock();
		}
	}

}
