/*
 * Holds one row of delimited text as a list of string items. init splits a raw line while
 * respecting double-quoted cells, and getLine rebuilds the text with quoting added where needed.
 * An optional column names line (usually the table header) lets callers read and write items by
 * column name and pads output up to the header's width. The separator defaults to a comma and must
 * match the text being parsed, which is why the two-argument constructor sets it before calling
 * init.
 */
package net.dallefen.tabledata;

import java.util.ArrayList;
import java.util.List;

/**
 * CSV/TSV１行データ
 *
 * 改行入りのセルに対応
 *
 */
public class TableLine {

  /** 項目のリスト */
  private List<String> items;
  /** 列名の行のデータ */
  private TableLine columnNamesLine;
  /** 区切り文字 */
  private char separator = ',';

  /**
   * コンストラクタ
   */
  public TableLine() {
    this.items = new ArrayList<>();
  }

  /**
   * コンストラクタ
   *
   * @param line 行のデータ
   */
  public TableLine(String line) {
    this.items = new ArrayList<>();
    init(line);
  }

  /**
   * コンストラクタ
   *
   * @param line 行のデータ
   * @param separator 区切り文字
   */
  public TableLine(String line, char separator) {
    this.separator = separator;
    this.items = new ArrayList<>();
    init(line);
  }

  /**
   * 区切り文字を設定する
   * 
   * @param separator 区切り文字
   */
  public void setSeparator(char separator) {
    this.separator = separator;
  }

  /**
   * 区切り文字を取得する
   *
   * @return
   */
  public char getSeparator() {
    return separator;
  }

  /**
   * 項目を追加する
   *
   * @param item 項目
   */
  public void addItem(String item) {
    items.add(item);
  }

  /**
   * 行のデータ文字列を取得する
   * 
   * @return
   */
  public String getLine() {
    // Builds the text in one pass: null items become empty, quotes inside an item are doubled and
    // the item is wrapped in quotes, and an item is also wrapped when it contains the separator,
    // CR or LF. For example, a"b becomes "a""b", and x,y becomes "x,y".
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < items.size(); i++) {
      String item = getItem(i);
      // null = 空
      if (item == null) {
        item = "";
      }
      boolean dqWrap = false;
      if (-1 < item.indexOf('"')) {
        item = item.replace("\"", "\"\"");
        dqWrap = true;
      }
      if (dqWrap == false && -1 < item.indexOf(separator)) {
        dqWrap = true;
      }
      if (dqWrap == false && -1 < item.indexOf('\r')) {
        dqWrap = true;
      }
      if (dqWrap == false && -1 < item.indexOf('\n')) {
        dqWrap = true;
      }
      if (dqWrap) {
        sb.append('"');
      }
      sb.append(item);
      if (dqWrap) {
        sb.append('"');
      }
      // The separator goes only between items, so there is no trailing separator unless the
      // padding below adds one.
      if (items.size() - 1 != i) {
        sb.append(separator);
      }
    }
    // 列名の行より要素が少なかったら空の列を追加する
    if (columnNamesLine != null) {
      // With a 4-column header and the items x and y, two extra separators give x,y,, which is
      // four fields.
      int cnt = columnNamesLine.size() - items.size();
      for (int i = 0; i < cnt; i++) {
        sb.append(separator);
      }
    }
    return new String(sb);
  }

  /**
   * クローンを作成する
   *
   * @return
   */
  @Override
  public TableLine clone() {
    // The item list is new, but the column names line is the same shared object, not a copy.
    TableLine tl = new TableLine();
    for (int i = 0; i < items.size(); i++) {
      tl.addItem(getItem(i));
    }
    tl.setColumnNamesLine(this.getColumnNamesLine());
    tl.setSeparator(this.getSeparator());
    return tl;
  }

  /**
   * 列の数を取得する
   *
   * @see java.util.List#size()
   * @return
   */
  public int size() {
    return items.size();
  }

  /**
   * 指定された項目を含むかどうか判定する
   *
   * @see java.util.List#contains(Object)
   * @param o 項目
   * @return
   */
  public boolean contains(String o) {
    return items.contains(o);
  }

  /**
   * 指定された項目を取得する
   *
   * @see java.util.List#get(int)
   * @param index 位置
   * @return
   */
  public String getItem(int index) {
    return items.get(index);
  }

  /**
   * 指定された位置に項目を設定する
   *
   * @see java.util.List#set(int, Object)
   * @param index 位置
   * @param element 項目
   * @return
   */
  public String set(int index, String element) {
    return items.set(index, element);
  }

  /**
   * 指定された位置の項目を削除する
   *
   * @see java.util.List#remove(int)
   * @param index 位置
   */
  public void removeItem(int index) {
    items.remove(index);
  }

  /**
   * 指定された項目の位置を取得する
   *
   * @param value 項目
   * @return 位置
   */
  public int indexOf(String value) {
    return items.indexOf(value);
  }

  /**
   * データをコピーする
   *
   * @param tl データ
   */
  public void copy(TableLine tl) {
    // This uses set, so this line must already have at least tl.size() items; otherwise List.set
    // throws IndexOutOfBoundsException.
    for (int i = 0; i < tl.size(); i++) {
      this.set(i, tl.getItem(i));
    }
  }

  /**
   * 列名のデータを取得する
   *
   * @return
   */
  public TableLine getColumnNamesLine() {
    return columnNamesLine;
  }

  /**
   * 列名のデータを設定する
   *
   * @param columnNamesLine
   */
  public void setColumnNamesLine(TableLine columnNamesLine) {
    this.columnNamesLine = columnNamesLine;
  }

  /**
   * 指定された列名の位置の項目を取得する
   * 
   * @param columnName 列名
   * @return
   */
  public String getItemByColumnName(String columnName) {
    if (columnNamesLine == null) {
      throw new IllegalStateException("setColumnNamesLine 後に呼び出してください");
    }
    // Returns null for a name that is not in the header, and "" for a known column that lies
    // beyond this row's items.
    int index = columnNamesLine.indexOf(columnName);
    if (-1 < index) {
      if (index < items.size()) {
        return getItem(index);
      } else {
        return "";
      }
    }
    return null;
  }

  /**
   * 指定された列名の位置に項目を設定する
   * 
   * @param columnName 列名
   * @param value 項目
   */
  public void setItemByColumnName(String columnName, String value) {
    if (columnNamesLine == null) {
      throw new IllegalStateException("setColumnNamesLine 後に呼び出してください");
    }
    int index = columnNamesLine.indexOf(columnName);
    if (-1 < index) {
      if (index >= items.size()) {
        // Pads with "" up to and including the target index. For example, with 2 items and index
        // 4, the count is 4-(2-1)=3, giving size 5 before the set. Unknown column names are
        // ignored without an error.
        int addCount = index - (items.size() - 1);
        for (int i = 0; i < addCount; i++) {
          items.add("");
        }
      }
      items.set(index, value);
    }
  }

  /**
   * 同じオブジェクトかどうか判定する
   *
   * @param obj 比較オブジェクト
   * @return true:同じ false:異なる
   */
  public boolean equals(TableLine obj) {
    // This is an overload, not an override of Object.equals. It compares items by position only
    // and ignores the separator and the column names line.
    boolean sameSize = items.size() == obj.size();
    if (sameSize == false) {
      return false;
    }

    for (int i = 0; i < items.size(); i++) {
      if (items.get(i).equals(obj.getItem(i)) == false) {
        return false;
      }
    }
    return true;
  }

  /**
   * Splits at each separator that lies outside quotes. Quotes are counted only when a field begins
   * with one, so quotes inside an unquoted field do not matter. For a,"b,c",d, the comma inside
   * the quotes comes at an odd count, so the items are a, b,c and d. Outer quotes are removed and
   * doubled quotes are reduced to one.
   */
  private void init(String line) {
    int start = 0;
    int dqCount = 0;
    for (int i = 0; i < line.length(); i++) {
      char ch = line.charAt(i);
      // 区切り文字であるか
      if (ch == separator) {
        // ダブルクォーテーション文字の数
        if (dqCount % 2 == 0) {
          String columnStr = null;
          if (line.charAt(start) == '"'
                  && line.charAt(i - 1) == '"') {
            columnStr = line.substring(start + 1, i - 1);
          } else {
            columnStr = line.substring(start, i);
          }
          if (-1 < columnStr.indexOf('"')) {
            columnStr = columnStr.replace("\"\"", "\"");
          }
          items.add(columnStr);
          start = i + 1;
          dqCount = 0;
        }
      } else if (ch == '"') {
        if (i == start) {
          dqCount = 1;
        } else if (0 < dqCount) {
          dqCount++;
        }
      }
    }
    // The last field has no separator after it, so it is handled after the loop. Every line
    // therefore yields at least one item, and an empty line yields one empty item.
    String columnStr = line.substring(start);
    if (columnStr.startsWith("\"") && columnStr.endsWith("\"")) {
      columnStr = columnStr.substring(1, columnStr.length() - 1);
    }
    if (-1 < columnStr.indexOf('"')) {
      columnStr = columnStr.replace("\"\"", "\"");
    }
    items.add(columnStr);
  }
}
