/*
 * Reads a delimited file record by record as maps keyed by the column names in its first line. The
 * constructor picks the charset from the file extension through createReader, and picks a comma
 * separator for .csv and a tab for anything else. readData reads the header on its first call,
 * then splits each later record and pairs it with the header in createMap. The static helpers
 * readLine and split can also be used on their own; readFirstLine uses them to return just the
 * header.
 */
package net.dallefen.tabledata;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * CSV/TSVを1行ずつ、1行目の列名をキーとしたMapで読み込む
 *
 */
public class TableReader2 implements Closeable {

  private final Reader in;
  private final char sep;
  /**
   * Stays null until the first readData call, which fills it from the first line.
   */
  private List<String> heads;
  
  public TableReader2(File file) throws IOException {
    in = createReader(file);
    if (file.getName().toLowerCase().endsWith(".csv")) {
      sep = ',';
    } else {
      sep = '\t';
    }
  }

  public Map<String, String> readData() throws IOException {
    // Because the header is read lazily, the first readData call takes two lines from the reader.
    // An empty file gives an empty header and then a null return.
    if (heads == null) {
      heads = readCols(in, sep);
    }
    
    String line = readLine(in);
    if (line == null) {
      return null;
    }

    return createMap(heads, split(line, sep));
  }
  
  @Override
  public void close() throws IOException {
    synchronized (in) {
      if (in == null) {
        return;
      }
      in.close();
    }
  }

  public static List<String> readCols(Reader in, char separator) throws IOException {
    String line = readLine(in);
    if (line == null) {
      return new ArrayList<>();
    }
    return split(line, separator);
  }

  /**
   * Reads one character at a time, and CR or LF ends the record only when an even number of quotes
   * has been seen. A quoted cell that contains a line break therefore stays in one record. The
   * reader must support mark; the readers from createReader are BufferedReaders, while Reader's
   * default mark throws IOException.
   */
  public static String readLine(Reader in) throws IOException {
    StringBuilder sb = new StringBuilder();
    int dqCount = 0;
    int chr = 0;
    while ((chr = in.read()) != -1) {
      // 改行かどうか
      if (chr == '\r' || chr == '\n') {
        // ダブルクォーテーションが閉じているかどうか
        if (dqCount % 2 == 0) {
          // \r\n
          in.mark(1);
          int chrLF = in.read();
          // A CR followed directly by LF counts as one break. After a lone CR or an LF, reset puts
          // the next character back for the following call.
          if (chr != '\r' || chrLF != '\n') {
            in.reset();
          }
          break;
        }
      }

      // ダブルクォーテーション文字の数をカウント
      if (chr == '\"') {
        dqCount++;
      }
      sb.append((char) chr);
    }
    // At end of stream, remaining text is returned and null is returned only when there is none,
    // so a trailing newline does not produce an extra record. A blank line in the middle returns
    // "" instead.
    if (chr == -1) {
      if (0 < sb.length()) {
        return new String(sb);
      }
      return null;
    }
    return new String(sb);
  }

  /**
   * Uses the same quote rules as TableLine.init. For "a""b",c, the quote count is 4 at the comma,
   * so the field is cut there, the outer quotes are removed and the doubled quote becomes one,
   * giving a"b and c.
   */
  public static List<String> split(String line, char separator) {
    List<String> items = new ArrayList<>();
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
    String columnStr = line.substring(start);
    if (columnStr.startsWith("\"") && columnStr.endsWith("\"")) {
      columnStr = columnStr.substring(1, columnStr.length() - 1);
    }
    if (-1 < columnStr.indexOf('"')) {
      columnStr = columnStr.replace("\"\"", "\"");
    }
    items.add(columnStr);
    return items;
  }
  
  /**
   * The LinkedHashMap keeps header order. Missing cells map to "", and cells beyond the header are
   * dropped. If two headings share a name, the later column's value replaces the earlier one under
   * that key.
   */
  public static Map<String, String> createMap(List<String> header, List<String> cols) {
    Map<String, String> map = new LinkedHashMap<>();
    for (int i = 0; i < header.size(); i++) {
      String h = header.get(i);
      if (i < cols.size()) {
        map.put(h, cols.get(i));
      } else {
        map.put(h, "");
      }
    }
    return map;
  }

  public static Reader createCsvReader(File file) throws IOException {
    return createReader(file, "MS932");
  }

  public static Reader createTxtReader(File file) throws IOException {
    return createReader(file, "UnicodeLittle");
  }

  public static Reader createTsvReader(File file) throws IOException {
    return createReader(file, "UTF-8");
  }

  /**
   * The match on the lower-cased name ignores case: .csv uses MS932, .tsv uses UTF-8, and any
   * other name uses UnicodeLittle.
   */
  public static Reader createReader(File file) throws IOException {
    String name = file.getName().toLowerCase();
    if (name.endsWith(".csv")) {
      return createCsvReader(file);
    }
    if (name.endsWith(".tsv")) {
      return createTsvReader(file);
    }
    return createTxtReader(file);
  }

  public static Reader createReader(File file, String enc) throws IOException {
    return new BufferedReader(new InputStreamReader(new FileInputStream(file), enc));
  }

  public static List<String> readFirstLine(File file) throws IOException {
    String name = file.getName().toLowerCase();
    if (name.endsWith(".csv")) {
      return readFirstLine(file, "MS932", ',');
    }
    if (name.endsWith(".tsv")) {
      return readFirstLine(file, "UTF-8", '\t');
    }
    return readFirstLine(file, "UnicodeLittle", '\t');
  }

  public static List<String> readFirstLine(File file, String enc, char separator) throws IOException {
    // try-with-resources closes the file whether the read succeeds or throws. An empty file gives
    // an empty list.
    try (Reader br = createReader(file, enc)) {
      String line = readLine(br);
      if (line == null) {
        return new ArrayList<>();
      }
      return split(line, separator);
    }
  }

  public static void main(String[] args) throws IOException {
    // Reads every record of a fixed file and prints each map in header order.
    try (TableReader2 tr = new TableReader2(new File("/users/example-user/desktop/aaa.txt"))) {
      Map<String,String> map;
      while ((map = tr.readData()) != null) {
        System.out.println(map);
      }
    }
  }
}
