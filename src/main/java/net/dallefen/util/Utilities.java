package net.dallefen.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * 共通処理
 */
public class Utilities {

	/**
	 * テキストのリソースをファイルに書き出す
	 * @param in リソースの入力ストリーム（閉じる）
	 * @param encoding リソースと書き出すファイルのエンコード
	 * @param file 書き出すファイル
	 * @throws IOException 読み書きに失敗した場合
	 */
	public static void createFileByResource(InputStream in, String encoding, File file) throws IOException {
		try(Reader reader = new InputStreamReader(in, encoding);
				Writer writer = new OutputStreamWriter(new FileOutputStream(file), encoding)) {
			reader.transferTo(writer);
		}
	}
}
