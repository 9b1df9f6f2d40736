/*
 * Keeps one VelocityEngine per resource loader path, held through soft references so the garbage
 * collector may reclaim idle engines; the next call for that path then builds and caches a fresh
 * one. Each new engine logs nothing, loads templates from the given path, and takes its file cache
 * flag and modification check interval from the caller and constructor. Both get methods are
 * synchronized on the instance, which guards the shared map.
 */
package com.pelvonia.asteria.flowlibrary2.component.format;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.log.NullLogChute;

/**
 * VelocityEngine管理クラス
 */
/* package */ class VelocityEngineManager {
	private Map _map = new HashMap();
	boolean _bcache;
	long _cachetime;

	public VelocityEngineManager(boolean bcache,long cachetime) {
		_bcache = bcache;
		_cachetime = cachetime;
	}

	/**
	 * doCache only affects an engine when it is created; if a live engine already exists for the
	 * path, it is returned whatever doCache says.
	 */
	public synchronized VelocityEngine get(String path,boolean doCache) throws Exception {
		VelocityEngine engine = null;

		SoftReference ref = (SoftReference)_map.get(path);
		if (ref != null) {
			engine = (VelocityEngine)ref.get();
		}
		if (engine == null) {
			engine = new VelocityEngine();
			engine.setProperty("runtime.log.logsystem", new NullLogChute());
			engine.setProperty("file.resource.loader.path", path);
			engine.setProperty("file.resource.loader.cache", new Boolean(doCache).toString());
			engine.setProperty("file.resource.loader.modificationCheckInterval", Long.toString(_cachetime));
			
			engine.setProperty("velocimacro.permissions.allow.inline.to.replace.global","true");
			
			// ライブラリの変更を監視する
			engine.setProperty("velocimacro.library.autoreload", Boolean.TRUE);

			engine.init();
			_map.put(path, new SoftReference(engine));
		}
		return engine;
	}

	public synchronized VelocityEngine get(String path) throws Exception {
		return get(path,_bcache);
	}
}
