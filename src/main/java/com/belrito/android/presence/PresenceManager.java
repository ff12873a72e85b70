/*
 * Stores the newest presence per JID and contact per id, replacing earlier ones, then calls each
 * listener in order on the delivering thread. Concurrent maps let lookups from the UI thread run
 * while updates arrive, and the copy-on-write list iterates a snapshot, so a listener may add or
 * remove listeners during a callback.
 */
package com.belrito.android.presence;

import com.belrito.android.common.listeners.ContactEventListener;
import com.belrito.xmpp.android.extended.ExtendedContact;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the presences and contacts that the XMPP connection delivers, from its own thread, and
 * tells the listeners.
 */
public class PresenceManager {

	private final List<ContactEventListener> listeners = new CopyOnWriteArrayList<ContactEventListener>();
	/**
	 * ConcurrentHashMap refuses null keys, so each stored presence must carry a JID.
	 */
	private final Map<String, PresenceInfo> presences = new ConcurrentHashMap<String, PresenceInfo>();
	private final ContactStore contactStore = new ContactStore();

	public void addListener(ContactEventListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ContactEventListener listener) {
		listeners.remove(listener);
	}

	public PresenceInfo getPresence(String jid) {
		return presences.get(jid);
	}

	public ContactStore getContactStore() {
		return contactStore;
	}

	public void onPresenceReceived(PresenceInfo presence) {
		// Stored before listeners run, so a listener calling getPresence sees the new value.
		presences.put(presence.getJid(), presence);
		for (ContactEventListener listener : listeners) {
			listener.onPresenceChanged(presence);
		}
	}

	public void onContactReceived(ExtendedContact contact) {
		// Java lets the outer class reach the nested class's private map.
		contactStore.contacts.put(contact.getId(), contact);
		for (ContactEventListener listener : listeners) {
			listener.onContactChanged(contact);
		}
	}

	public static class ContactStore {

		private final Map<String, ExtendedContact> contacts = new ConcurrentHashMap<String, ExtendedContact>();

		public ExtendedContact findContact(String id) {
			return contacts.get(id);
		}
	}
}
