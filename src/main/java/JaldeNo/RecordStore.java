package JaldeNo;

import javax.microedition.rms.RecordStoreException;

/**
 * Text values kept in record 1 of a record store of the given name. Each call opens and closes
 * the store.
 */
public final class RecordStore {

    /** Returns the text of record 1, or "" when there is none. */
    public static String read(String name) {
        try {
            javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(name, false);
            try {
                return new String(store.getRecord(1));
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            return "";
        }
    }

    /** Adds record 1, or replaces it when it is there. */
    public static void write(String name, String value) {
        byte[] data = value.getBytes();
        try {
            javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
            try {
                if (store.getNumRecords() == 0) {
                    store.addRecord(data, 0, data.length);
                } else {
                    store.setRecord(1, data, 0, data.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
