package net.norvatra.demo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;

public class Storage {

    private static final String STORE = "Sudoku";

    private static final byte INFO_MAGIC = 'B';
    private static final byte GAME_MAGIC = 'U';

    private RecordStore rs = null;

    public Storage() {
        try {
            // Open or create the record store
            rs = RecordStore.openRecordStore(STORE, true);
            boolean delete = false;

            // Check for record store sanity
            if (!checkSanity()) {
                delete = true;
            }

            // Make sure info record can be accessed
            int id = getInfoId();
            // A store with no info record still passes; only an info record that exists but fails
            // to load forces a reset.
            if (id != -1 && !(loadInfo())) {
                delete = true;
            }

            // Reset if there are problems
            if (delete) {
                System.out.println("RECORD STORE DELETED");
                // The store has to be closed before deleteRecordStore, which refuses an open
                // store. Reopening with create set gives an empty store, so the checkSanity call
                // below always returns true.
                rs.closeRecordStore();
                RecordStore.deleteRecordStore(STORE);
                rs = RecordStore.openRecordStore(STORE, true);
                checkSanity();
            }

        } catch (Throwable t) {
            // Need better error handling
        }
    }

    /**
     * Close the record store.
     */
    public void close() {
        try {
            rs.closeRecordStore();
        } catch (Throwable t) {
        }
    }

    /**
     * Load the info record.
     */
    public boolean loadInfo() {
        try {

            // Get the id
            int id = getInfoId();
            if (id == -1) {
                return false;
            }

            // Get the record
            byte[] data = rs.getRecord(id);
            if (data == null) {
                return false;
            }

            // Get a data stream
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(bais);

            // Verify that it is the info record
            if (in.readByte() != INFO_MAGIC) {
                return false;
            }

            // Verify version
            int version = in.readInt();
            if (version != Game.VERSION) {
                return false;
            }

            in.close();
            return true;

        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Save the info record.
     */
    public boolean saveInfo() {
        try {

            // get a stream
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(baos);

            // write the info
            out.writeByte(INFO_MAGIC);
            out.writeInt(Game.VERSION);

            // get the data, close stream
            byte[] data = baos.toByteArray();
            out.close();

            // write or update record
            int id = getInfoId();
            if (id != -1) {
                rs.setRecord(id, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }

            return true;

        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Make sure all records are game or info records.
     */
    private boolean checkSanity() {
        try {
            int all = rs.getNumRecords();
            // An empty store is sane. Otherwise every record must begin with a game or info marker
            // of the length GameOrInfoMatch accepts.
            if (all == 0) {
                return true;
            }
            RecordEnumeration renum = rs.enumerateRecords(new GameOrInfoMatch(), null, false);
            int known = renum.numRecords();
            if (known == all) {
                return true;
            }
            return false;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Return list of file ids and file names.
     */
    public FileInfo[] getGames() {
        try {
            RecordEnumeration renum = rs.enumerateRecords(new GameMatch(), null, false);
            FileInfo[] files = new FileInfo[renum.numRecords()];
            for (int i = 0; i < files.length; i++) {

                // get the next id
                int id = renum.nextRecordId();

                // get the data
                byte[] data = rs.getRecord(id);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream in = new DataInputStream(bais);

                // check for magic number
                byte magic = in.readByte();
                if (magic != GAME_MAGIC) {
                    // One record that fails here or in readUTF makes the whole result null, not a
                    // shorter list.
                    return null;
                }

                // grab the file information
                files[i] = new FileInfo();
                files[i].filename = in.readUTF();
                files[i].id = id;
            }
            return files;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Determine if the specified game exists.
     *
     * @param name The game name to check for
     * @return True if the game exists, false otherwise.
     */
    public boolean gameExists(String name) {
        if (getGameId(name) != -1) {
            return true;
        }
        return false;
    }

    /**
     * Delete the specified game using the RMS id. Note that this id
     * can be retrieved from the <b>getGames</b> method.
     *
     * @param id The RMS id corresponding to the record.
     * @return True if successfully deleted, false otherwise.
     */
    public boolean deleteGame(int id) {
        try {
            // Any failure, including an id with no record, returns false.
            rs.deleteRecord(id);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Load a game given the filename.
     *
     * @param name The filename to match.
     * @return The game or null if no matching record can be loaded.
     */
    public Game loadGame(String name) {
        int id = getGameId(name);
        if (id == -1) {
            return null;
        }
        return loadGame(id);
    }

    /**
     * Load a game given the RMS id. If the record cannot
     * be located or there are problems deserializing, null is returned.
     *
     * @param id The RMS id of the game.
     * @return The game or null if the record cannot be found.
     */
    public Game loadGame(int id) {
        try {

            // load the record
            byte[] data = rs.getRecord(id);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(bais);

            // make sure this is a board record
            byte magic = in.readByte();
            if (magic != GAME_MAGIC) {
                return null;
            }

            // get the board filename
            Game game = new Game();
            game.m_filename = in.readUTF();


            // get the board info
            game.copyFrom(in);

            // return the board
            return game;

        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Save the given game.
     *
     * @param filename The name of the game.
     * @param game The game to save.
     * @param stack Whether to include undo stack information.
     * @return True if successfully saved, false otherwise.
     */
    public boolean saveGame(String filename, Game game, boolean stack) {
        try {

            // get a stream
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(baos);

            // write the info
            String name = filename == null ? game.m_filename : filename;
            out.writeByte(GAME_MAGIC);
            out.writeUTF(name);
            if (stack) {
                game.serializeWithStack(out);
            } else {
                game.serialize(out);
            }

            // get the data, close stream
            byte[] data = baos.toByteArray();
            out.close();

            // Write or update record
            int id = getGameId(name);
            if (id != -1) {
                rs.setRecord(id, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }

        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    private class GameOrInfoMatch implements RecordFilter {

        public boolean matches(byte data[]) {
            // A record needs at least two bytes, so one holding only a marker byte counts as
            // unknown and makes checkSanity fail.
            if (data.length > 1 && (data[0] == GAME_MAGIC || data[0] == INFO_MAGIC)) {
                return true;
            }
            return false;
        }
    }

    private class GameMatch implements RecordFilter {

        public boolean matches(byte data[]) {
            if (data.length > 1 && data[0] == GAME_MAGIC) {
                return true;
            }
            return false;
        }
    }

    private class InfoMatch implements RecordFilter {

        public boolean matches(byte data[]) {
            if (data.length > 1 && data[0] == INFO_MAGIC) {
                return true;
            }
            return false;
        }
    }

    /**
     * Game records start with GAME_MAGIC followed by a writeUTF name. The name must match exactly,
     * including case. A null name makes equals throw for every game record, so none match.
     */
    private class NameMatch implements RecordFilter {

        private String m_name;

        public NameMatch(String name) {
            m_name = name;
        }

        public boolean matches(byte data[]) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(bais);
            try {
                byte magic = in.readByte();
                if (magic != GAME_MAGIC) {
                    return false;
                }
                String name = in.readUTF();
                return m_name.equals(name);
            } catch (Throwable t) {
                return false;
            }
        }
    }

    private int getInfoId() {
        int id = -1;
        try {
            RecordEnumeration renum = rs.enumerateRecords(new InfoMatch(), null, false);
            // nextRecordId throws when nothing matches, and the catch leaves id at -1. Only the
            // first match is used, so any extra info records are ignored.
            id = renum.nextRecordId();
        } catch (Throwable t) {
        }
        return id;
    }

    private int getGameId(String name) {
        int id = -1;
        try {
            RecordEnumeration renum = rs.enumerateRecords(new NameMatch(name), null, false);
            // Same -1 convention as getInfoId. If several games share a name, only the first one
            // enumerated is found, and saveGame overwrites that one.
            id = renum.nextRecordId();
        } catch (Throwable t) {
        }
        return id;
    }
}
