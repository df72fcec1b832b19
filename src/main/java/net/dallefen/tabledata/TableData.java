/*
 * Holds a CSV/TSV table in memory as one header TableLine and a list of row TableLines. load picks
 * a reader from the file extension, stores the first line as the header and links every later row
 * to it, so the rows can use name-based access. get looks rows up by a column value, and join
 * copies another line into a new row by matching column names. save writes the header and then the
 * rows, using the file remembered by the last load when no file is given.
 */
package net.dallefen.tabledata;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * CSV/TSVデータ
 *
 *
 */
public class TableData {

  /**
   * Set only by load; the no-argument save writes back to it.
   */
  private File dataFile;
  
  private TableLine header;
  private List<TableLine> list = new ArrayList<>();

  public TableData() {
  }

  public void clear() {
    list.clear();
  }

  public boolean add(TableLine o) {
    return list.add(o);
  }

  public int size() {
    return list.size();
  }

  public int indexOf(TableLine o) {
    return list.indexOf(o);
  }

  public Iterator<TableLine> iterator() {
    return list.iterator();
  }

  /**
   * Returns the first row whose cell in the named column equals value, or null if the column is
   * missing or nothing matches. Rows too short to reach the column are skipped. For example, with
   * header [id,name], get("name","A") checks index 1 and skips rows of size 1. The header must
   * already be set, by load or setHeader.
   */
  public TableLine get(String colName, String value) {
    int index = header.indexOf(colName);
    if (-1 == index) {
      return null;
    }
    for (int i = 0; i < list.size(); i++) {
      TableLine tl = list.get(i);
      if (index < tl.size()) {
        String itemData = tl.getItem(index);
        if (value.equals(itemData)) {
          return tl;
        }
      }
    }
    return null;
  }

  public TableLine get(int index) {
    return list.get(index);
  }

  public void set(int index, TableLine tl) {
    list.set(index, tl);
  }

  public TableLine remove(int index) {
    return list.remove(index);
  }

  public boolean remove(TableLine o) {
    return list.remove(o);
  }

  public TableLine getHeader() {
    return header;
  }

  public void setHeader(TableLine header) {
    this.header = header;
  }

  /**
   * 引数のヘッダを結合することが可能か
   *
   * @param header 引数ヘッダ
   * @return true:可能 false:不可能
   */
  public boolean canJoin(TableLine header) {
    // True when every name in the argument header is present in this table's header. Extra columns
    // in this table are allowed, and an empty argument header gives true.
    TableLine thisHeader = this.getHeader();
    for (int i = 0; i < header.size(); i++) {
      String itemName = header.getItem(i);
      if (!thisHeader.contains(itemName)) {
        return false;
      }
    }
    return true;
  }

  /**
   * The data line must have its own column names line, because its values are placed by name.
   * Names that this table's header lacks are silently dropped by setItemByColumnName. The loop
   * stops at whichever is shorter, the data header or the data values.
   */
  public void join(TableLine data) {
    TableLine newLine = new TableLine();
    newLine.setColumnNamesLine(header);
    newLine.setSeparator(header.getSeparator());
    TableLine dataHeader = data.getColumnNamesLine();
    for (int i = 0; i < dataHeader.size() && i < data.size(); i++) {
      newLine.setItemByColumnName(dataHeader.getItem(i), data.getItem(i));
    }
    add(newLine);
  }

  public void load(File dataFile) throws FileNotFoundException, IOException {
    // Clearing first makes a reload replace the rows instead of adding to them.
    clear();
    this.dataFile = dataFile;
    TableReader tr = TableReader.createTableReader(dataFile);
    TableLine tl = null;
    try {
      TableLine headerLine = tr.readTableLine();
      // The header line itself is not linked to a column names line; only the data rows below it
      // are.
      this.header = headerLine;
      while ((tl = tr.readTableLine()) != null) {
        tl.setColumnNamesLine(headerLine);
        list.add(tl);
      }
    } finally {
      if (tr != null) {
        tr.close();
      }
    }
  }

  public void save() throws FileNotFoundException {
    save(dataFile);
  }

  public void save(File file) throws FileNotFoundException {
    try (TableWriter tw = TableWriter.createTableWriter(file)) {
      tw.println(header);

      for (Iterator<TableLine> it = list.iterator(); it.hasNext();) {
        TableLine data = it.next();
        // ヘッダより列が少ない行は空の項目で埋める
        int addCount = header.size() - data.size();
        for (int j = 0; j < addCount; j++) {
          data.addItem("");
        }
        tw.println(data);
      }
    }
  }
}
