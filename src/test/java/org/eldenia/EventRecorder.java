package org.eldenia;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.EventSubscriber;
import org.eldenia.events.ApplicationEvent;
import org.eldenia.events.ApplicationEvent.EventType;

/**
 * Test helper: records the ApplicationEvents published on the bus (held strongly) and waits for
 * them. Call close() when done.
 */
public class EventRecorder implements EventSubscriber<ApplicationEvent> {
	private final List<ApplicationEvent> events = new ArrayList<ApplicationEvent>();

	public EventRecorder() {
		EventBus.subscribeStrongly(ApplicationEvent.class, this);
	}

	@Override
	public synchronized void onEvent(ApplicationEvent event) {
		events.add(event);
	}

	/**
	 * Waits up to the timeout for an event of the type; returns the first one, or fails.
	 */
	public ApplicationEvent await(EventType type, long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			ApplicationEvent found = find(type);
			if (found != null) {
				return found;
			}
			flush();
			Thread.sleep(20);
		}
		throw new AssertionError("no " + type + " event within " + timeoutMillis + " ms");
	}

	public synchronized ApplicationEvent find(EventType type) {
		for (ApplicationEvent e : events) {
			if (e.getType() == type) {
				return e;
			}
		}
		return null;
	}

	public synchronized void clear() {
		events.clear();
	}

	public void close() {
		EventBus.unsubscribe(ApplicationEvent.class, this);
	}

	/**
	 * Waits until the event queue has run everything queued so far.
	 */
	public static void flush() throws Exception {
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeAndWait(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}
}
