/*
 * Groups descriptors by SDK id in a concurrent map of copy-on-write lists, so several threads can
 * add and read at once; remove drops a whole SDK's group.
 */
package com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Descriptors of one kind kept in memory per SDK id. */
public class SdkIdDescriptors<T> {
	private final Map<String, List<T>> descriptors = new ConcurrentHashMap<>();

	public void add(String sdkId, T descriptor) {
		descriptors.computeIfAbsent(sdkId, id -> new CopyOnWriteArrayList<>()).add(descriptor);
	}

	public List<T> get(String sdkId) {
		// An unknown id yields an empty list; the read-only view still shows later adds under that
		// id.
		return Collections.unmodifiableList(descriptors.getOrDefault(sdkId, Collections.emptyList()));
	}

	public void remove(String sdkId) {
		descriptors.remove(sdkId);
	}
}
