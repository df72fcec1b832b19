package net.dallefen.tabledata;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * CSV/TSV1行読み込み
 *
 *
 */
public class TableReader extends BufferedReader {

  /** 区切り文字 */
  private char separator = ',';
  /** 文字コード */
  private String charsetName;

  /**
   * コンストラクタ
   *
   * @param in 入力ストリーム
   */
  public TableReader(Reader in) {
    this(in, ',');
  }

  /**
   * コンストラクタ
   *
   * @param in 入力ストリーム
   * @param separator 区切り文字
   */
  public TableReader(Reader in, char separator) {
    super(in);
    this.separator = separator;
  }

  /**
   * コンストラクタ
   *
   * @param in 入力ストリーム
   * @param separator 区切り文字
   * @param charsetName 文字コード
   */
  public TableReader(Reader in, char separator, String charsetName) {
    super(in);
    this.separator = separator;
    this.charsetName = charsetName;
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
   * 文字コードを取得する
   *
   * @return
   */
  public String getEncoding() {
    return this.charsetName;
  }

  // <editor-fold defaultstate="collapsed" desc=" メソッドのオーバライド ">
  /* *******************************************
   * メソッドのオーバライド
   ******************************************* */
  /**
   * override BufferedReader.readLine()
   *
   * @return
   * @throws IOException
   */
  @Override
  public String readLine() throws IOException {
    // Unlike BufferedReader.readLine, a CR or LF inside an open quote stays in the returned line,
    // and the quotes are kept for TableLine to remove. Every quote is counted, and a doubled quote
    // adds two, so it does not change whether a quote is open. For example, a,"x\ny"\n returns
    // a,"x\ny".
    StringBuilder sb = new StringBuilder();
    int dqCount = 0;
    int chr = 0;
    while ((chr = this.read()) != -1) {
      // 改行かどうか
      if (chr == '\r' || chr == '\n') {
        // ダブルクォーテーションが閉じているかどうか
        if (dqCount % 2 == 0) {
          // \r\n
          this.mark(1);
          // After a CR, one directly following LF is taken with it, so CR LF is one break. After
          // an LF, or any other character after a CR, it is put back with reset for the next call.
          int chrLF = this.read();
          if (chr != '\r' || chrLF != '\n') {
            this.reset();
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
    // At end of input the remaining text is returned without a break. Null comes only when nothing
    // is left, so an empty line before the end still gives "".
    if (chr == -1) {
      if (0 < sb.length()) {
        return new String(sb);
      }
      return null;
    }
    return new String(sb);
  }

  /**
   * Returns null at end of input. Each line is split with this reader's separator.
   */
  public TableLine readTableLine() throws IOException {
    String line = this.readLine();
    if (line == null) {
      return null;
    }
    return new TableLine(line, this.separator);
  }

  // </editor-fold>
  // <editor-fold defaultstate="collapsed" desc=" createCsvReader ">
  /* *******************************************
   * createCsvReader
   ******************************************* */
  /**
   * CSVをMS932・<code>,</code>区切りで読み込むTableReaderを作成する
   *
   * @param file ファイル
   * @return TableReader
   * @throws java.io.FileNotFoundException
   */
  public static TableReader createCsvReader(File file) throws FileNotFoundException {
    return TableReader.createTableReader(file, "MS932", ',');
  }

  // </editor-fold>
  // <editor-fold defaultstate="collapsed" desc=" createTxtReader ">
  /* *******************************************
   * createTxtReader
   ******************************************* */
  /**
   * TXTをUnicodeLittle・タブ区切りで読み込むTableReaderを作成する
   *
   * @param file ファイル
   * @return TableReader
   * @throws java.io.FileNotFoundException
   */
  public static TableReader createTxtReader(File file) throws FileNotFoundException {
    return TableReader.createTableReader(file, "UnicodeLittle", '\t');
  }

  // </editor-fold>
  // <editor-fold defaultstate="collapsed" desc=" createTsvReader ">
  /* *******************************************
   * createTsvReader
   ******************************************* */
  /**
   * TSVをUTF-8・タブ区切りで読み込むTableReaderを作成する
   *
   * @param file ファイル
   * @return TableReader
   * @throws java.io.IOException
   */
  public static TableReader createTsvReader(File file) throws IOException {
    return TableReader.createTableReader(file, "UTF-8", '\t');
  }

  /**
   * TableReaderを作成する
   *
   * @param path ファイルパス
   * @return TableReader
   * @throws IOException
   */
  public static TableReader createTableReader(Path path) throws IOException {
    // The extension, in any letter case, picks the format. A .csv file is MS932 with commas, a
    // .tsv file is UTF-8 with tabs, and anything else is UnicodeLittle with tabs.
    String name = path.toString().toLowerCase();
    if (name.endsWith(".csv")) {
      return createTableReader(path, "MS932", ',');
    }
    if (name.endsWith(".tsv")) {
      return createTableReader(path, "UTF-8", '\t');
    }
    return createTableReader(path, "UnicodeLittle", '\t');
  }

  /**
   * TableReaderを作成する
   *
   * @param file ファイル
   * @return TableReader
   * @throws IOException
   */
  public static TableReader createTableReader(File file) throws IOException {
    // Goes through the Path overload, whose reader fails on malformed input. It does not use
    // createTableReader(File, String, char), whose reader replaces malformed input.
    return TableReader.createTableReader(file.toPath());
  }

  /**
   * TableReaderを作成する
   *
   * @param path ファイルパス
   * @param enc 文字コード
   * @param separator 区切り文字
   * @return TableReader
   * @throws IOException
   */
  public static TableReader createTableReader(Path path, String enc, char separator) throws IOException {
    // Files.newBufferedReader reports malformed input as a MalformedInputException while reading.
    // Charset.forName throws an unchecked exception for an unknown name.
    BufferedReader br = Files.newBufferedReader(path, Charset.forName(enc));
    return new TableReader(br, separator, enc);
  }

  // </editor-fold>
  // <editor-fold defaultstate="collapsed" desc=" createTableReader ">
  /* *******************************************
   * createTableReader
   ******************************************* */
  /**
   * TableReaderを作成する
   *
   * @param file ファイル
   * @param enc 文字コード
   * @param separator 区切り文字
   * @return TableReader
   * @throws java.io.FileNotFoundException
   */
  public static TableReader createTableReader(File file, String enc, char separator) throws FileNotFoundException {
    InputStreamReader isr = null;
    try {
      // InputStreamReader replaces malformed input instead of failing. An unknown encoding name
      // becomes a RuntimeException carrying only the message.
      isr = new InputStreamReader(new FileInputStream(file), enc);
    } catch (UnsupportedEncodingException ex) {
      throw new RuntimeException(ex.getMessage());
    }
    return new TableReader(isr, separator, enc);
  }

  /**
   * 1行目のデータを取得する
   *
   * @param file ファイル
   * @return 1行目のデータ
   * @throws java.io.FileNotFoundException
   * @throws java.io.IOException
   */
  public static TableLine readFirstLine(File file) throws FileNotFoundException, IOException {
    // Same extension rules as createTableReader(Path), but read through the File overload. An
    // empty file gives null.
    String name = file.getName().toLowerCase();
    if (name.endsWith(".csv")) {
      return readFirstLine(file, "MS932", ',');
    }
    if (name.endsWith(".tsv")) {
      return readFirstLine(file, "UTF-8", '\t');
    }
    return readFirstLine(file, "UnicodeLittle", '\t');
  }

  // </editor-fold>

  /**
   * 1行目のデータを取得する
   *
   * @param file ファイル
   * @param enc 文字コード
   * @param separator 区切り文字
   * @return 1行目のデータ
   * @throws java.io.FileNotFoundException
   * @throws java.io.IOException
   */
  public static TableLine readFirstLine(File file, String enc, char separator) throws FileNotFoundException, IOException {
    TableReader cr = null;
    try {
      cr = TableReader.createTableReader(file, enc, separator);
      return cr.readTableLine();
    } catch (FileNotFoundException ex) {
      throw ex;
    } catch (IOException ex) {
      throw ex;
    } finally {
      // A failure from close is thrown from finally and replaces any exception already on its way
      // out.
      try {
        if (cr != null) {
          cr.close();
        }
      } catch (IOException ex) {
        throw ex;
      }
    }
  }
}
