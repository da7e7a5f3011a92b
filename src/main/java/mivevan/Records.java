/*
 * Loads saved progress from the first record of a record store when constructed, and writes it
 * back to that record in save. Both sides use one fixed layout: for each of four rooms, 25 best
 * scores and then the cleared-level count, all as ints, then three flags for rooms 2-4, which
 * makes 4 * 26 * 4 + 3 = 419 bytes. A change to either loop must be made to the other as well.
 */
package mivevan;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Saved progress: the best score of every level, how many levels of each room
 * are cleared and which of rooms 2-4 are open, kept in one record.
 */
final class Records {

    private static final String STORE = "MonsterBalloonPop";

    int[][] bestScores = new int[4][25];
    int[] unlockedLevels = new int[4];
    boolean[] unlocked = new boolean[3];

    Records() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            try {
                // An empty store leaves every score at zero and every room after the first locked.
                if (store.getNumRecords() > 0) {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                    for (int room = 0; room < 4; room++) {
                        for (int level = 0; level < 25; level++) {
                            bestScores[room][level] = in.readInt();
                        }
                        unlockedLevels[room] = in.readInt();
                    }
                    for (int room = 0; room < 3; room++) {
                        unlocked[room] = in.readBoolean();
                    }
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            System.out.println(" records load " + e.getMessage());
        }
    }

    final void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int room = 0; room < 4; room++) {
                for (int level = 0; level < 25; level++) {
                    out.writeInt(bestScores[room][level]);
                }
                out.writeInt(unlockedLevels[room]);
            }
            for (int room = 0; room < 3; room++) {
                out.writeBoolean(unlocked[room]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // The first record added to a new store gets id 1, which is the id the constructor
            // reads.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println(" records save " + e.getMessage());
        }
    }
}
