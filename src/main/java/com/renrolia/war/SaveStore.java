package com.renrolia.war;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveStore {
	// AASYSDAT: data[0] is 1 when vibration is off.
	public static byte[] data;
	private static String name;

	/**
	 * Opens or creates the record store, gives it one zeroed record of size bytes when it has none,
	 * and reads record 1 into data.
	 */
	public static void open(final String name, final int size) {
		SaveStore.name = name;
		try {
			final RecordStore store = RecordStore.openRecordStore(name, true);
			if (store.getNumRecords() == 0) {
				store.addRecord(new byte[size], 0, size);
			}
			SaveStore.data = store.getRecord(1);
			store.closeRecordStore();
		} catch (RecordStoreException ex) {
			SaveStore.data = new byte[size];
		}
	}

	public static void save() {
		try {
			final RecordStore store = RecordStore.openRecordStore(SaveStore.name, true);
			store.setRecord(1, SaveStore.data, 0, SaveStore.data.length);
			store.closeRecordStore();
		} catch (RecordStoreException ex) {
		}
	}
}
