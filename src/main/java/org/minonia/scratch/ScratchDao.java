package org.minonia.scratch;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * This class performs all required actions on a Scratch object.
 */
public class ScratchDao {
  /** Persistence storage. */
  private RecordStore rs;
  /** Persistence storage record store name. */
  private final String rsName = "ScratchData";

  /** Public default constructor.  Instantiated by external classes. */
  public ScratchDao() {
    buildData();
  }

  /**
   * Gets the Scratch object.
   * @param recId Unique key for entity.
   * @return Scratch entity matching given key, an empty Scratch if not found.
   */
  public Scratch get(int recId) {
    Scratch scratch = new Scratch();

    try {
      // getRecord throws for an unknown id; the empty Scratch made above is returned in that case.
      scratch = new Scratch(rs.getRecord(recId));
    }
    catch (Exception error) {
      System.err.println(error.toString());
    }
    return scratch;
  }

  /**
   * Adds a new Scratch object.
   * @param scratch Scratch entity.
   */
  public void add(Scratch scratch) {
    try {
      // The next id is read first so the id stored in the bytes equals the record's own id.
      // addRecord must follow straight after.
      scratch.setRecordId(rs.getNextRecordID());
      rs.addRecord(scratch.getBytes(), 0, scratch.getBytes().length);
    }
    catch (Exception error) {
      System.err.println(error.toString());
    }
  }

  /**
   * Updates the Scratch object.
   * @param scratch Scratch entity.
   */
  public void update(Scratch scratch) {
    try {
      // The id must belong to an existing record in this store.
      rs.setRecord(scratch.getRecordId(), scratch.getBytes(), 0, scratch.getBytes().length);
    }
    catch (Exception error) {
      System.err.println(error.toString());
    }
  }

  /**
   * Deletes the Scratch object.
   * @param recId Unique key for entity.
   */
  public void delete(int recId) {
    try {
      rs.deleteRecord(recId);
    }
    catch (Exception error) {
      System.err.println(error.toString());
    }
  }

  /**
   * Deletes all Scratch objects.
   */
  public void deleteAll() {
    try {
      // The store is closed before deleteRecordStore, which refuses an open store. It is then
      // reopened so rs refers to a new, empty store.
      rs.closeRecordStore();
      RecordStore.deleteRecordStore(rsName);
      buildData();
    }
    catch (Exception error) {
      System.err.println(error.toString());
    }
  }

  /**
   * Gets the size of store.
   * @return Number of records in the store.
   */
  public int size() {
    int returnValue = 0;
    try {
      returnValue = rs.getNumRecords();
    }
    catch (Exception error) {
      System.err.println(error.toString());
    }
    return returnValue;
  }

  /**
   * Gets all Vector of Scratch objects.
   * @return A Vector of all Scratch objects in the persistence store.
   */
  public Vector getList() {
    Vector scratchList = new Vector();

    try {
      // With no filter or comparator, the order is not defined, so the list need not follow record
      // ids.
      RecordEnumeration scratchEnum = rs.enumerateRecords(null, null, false);
      while (scratchEnum.hasNextElement())
        scratchList.addElement(new Scratch(scratchEnum.nextRecord()));
      scratchEnum.destroy();
    }
    catch (Exception error) {
      System.err.println(error.toString());
    }
    return scratchList;
  }

  /** Builds instances of all class-level data. */
  private void buildData() {
    try {
      // true creates the store if it is missing. If opening fails, rs is not set and later calls
      // only print errors.
      rs = RecordStore.openRecordStore(rsName, true);
    }
    catch (Exception error) {
      System.err.println(error.toString());
    }
  }
}
