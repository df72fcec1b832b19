/*
 * Places layout pieces onto a mount document by running a bundled InDesign script. The File form
 * of doRun reads a table into LayoutInfo rows and delegates to the list form. That form clears a
 * temp folder, extracts the script, writes the settings as JSON, deletes any earlier error file,
 * runs the script with the two paths and returns the error file only if it exists afterwards. main
 * is the command-line entry that maps positional arguments onto doRun.
 */
package net.dallefen.komalayout;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.dallefen.dtp.DtpApplicationFactory;
import net.dallefen.dtp.InDesign;
import net.dallefen.dtp.JsxScriptException;
import net.dallefen.tabledata.TableReader2;
import net.dallefen.util.Utilities;

public class KomaLayout {
	/**
	 * One mapper shared by all instances; the anonymous subclass's initializer turns on
	 * INDENT_OUTPUT so the JSON is pretty-printed.
	 */
	private static final ObjectMapper mapper = new ObjectMapper(){
		{
			enable(SerializationFeature.INDENT_OUTPUT);
		}
	};
	/**
	 * Chosen once from the version string in the constructor; every doRun call drives this same
	 * application.
	 */
	private final InDesign indesign;
	
	public KomaLayout(String indesignVersion) {
		indesign = DtpApplicationFactory.createInDesign(indesignVersion);
	}
	
	/**
	 * 台紙ドキュメントにコマレイアウトファイルのコマを配置する
	 * @param daishiPath 台紙ドキュメントのパス
	 * @param listFile コマレイアウトリストファイル
	 * @param direction 配置方向
	 * @param gapX コマ間X方向スキマ
	 * @param gapY コマ間Y方向スキマ
	 * @param inddEdit コマレイアウトインデザイン編集時台紙コピー有無
	 * @param script スクリプトからの呼び出しか否か
	 * @param savePath 保存先パス
	 * @return エラーを含むテキストファイルオブジェクト 成功した場合はnull
	 */
	public File doRun(String daishiPath, File listFile, String direction, double gapX, double gapY, boolean inddEdit, boolean script, String savePath) throws IOException {
		List<LayoutInfo> files = new ArrayList<>();
		try(TableReader2 tr = new TableReader2(listFile)) {
			Map<String, String> map;
			// readData yields one header-keyed map per row and null at the end of the table.
			while((map = tr.readData()) != null) {
				String path = map.get("ファイル");
				String pageValue = map.get("ページ");
				// Missing columns get defaults: page 1 and position 0.0. A row with only
				// ファイル=a.indd becomes page 1, x 0.0, y 0.0; the file path stays null if that
				// column is absent. Non-numeric text throws NumberFormatException out of doRun.
				if(pageValue == null) {
					pageValue = "1";
				}
				String xValue = map.get("横位置");
				if(xValue == null) {
					xValue = "0.0";
				}
				String yValue = map.get("縦位置");
				if(yValue == null) {
					yValue = "0.0";
				}
				Integer page = Integer.parseInt(pageValue);
				Double x = Double.parseDouble(xValue);
				Double y = Double.parseDouble(yValue);
				LayoutInfo layoutInfo = new LayoutInfo();
				layoutInfo.setFile(path);
				layoutInfo.setPage(page);
				layoutInfo.setX(x);
				layoutInfo.setY(y);
				files.add(layoutInfo);
			}
		}
		// The try-with-resources block has already closed the reader before the script runs.
		return doRun(daishiPath, files, direction, gapX, gapY, inddEdit, script, savePath);
	}
	
	public File doRun(String daishiPath, List<LayoutInfo> files, String direction, double gapX, double gapY, boolean inddEdit, boolean script, String savePath) throws IOException {
		// Fixed folder under java.io.tmpdir, so every run reuses the same location.
		File tempFolder = new File(System.getProperty("java.io.tmpdir"), "KomaLayout");
		if(!tempFolder.exists()) {
			tempFolder.mkdir();
		}
		// Wipes the previous run's files, the JSON and the extracted script among them.
		clearFolder(tempFolder);
		
		File jsxFile = new File(tempFolder, "KomaLayout.jsxbin");
		// After clearing, the script is normally extracted again; the check skips extraction only
		// when an earlier delete failed.
		if(!jsxFile.exists()) {
			createJsxFile(jsxFile);
		}
		KomaLayoutData data = new KomaLayoutData();
		data.setDaishiPath(daishiPath);
		data.setFiles(files);
		data.setDirection(direction);
		data.setGapX(gapX);
		data.setGapY(gapY);
		data.setInddEdit(inddEdit);
		data.setScript(script);
		data.setSavePath(savePath);

		File dataFile = new File(tempFolder, "KomaLayout.json");
		mapper.writerFor(KomaLayoutData.class).writeValue(dataFile, data);

		// Kept beside the jar (or java.home); deleting it first means its existence after the
		// script can only come from this run.
		File errorFile = new File(getJarFolder(), "配置エラー.txt");
		errorFile.delete();

		List<Object> scriptArgs = new ArrayList<>();
		// Backslashes become forward slashes, e.g. C:\tmp\KomaLayout\KomaLayout.json becomes
		// C:/tmp/KomaLayout/KomaLayout.json.
		scriptArgs.add(dataFile.getPath().replace("\\", "/"));
		scriptArgs.add(errorFile.getPath().replace("\\", "/"));

		try {
			indesign.doScript(jsxFile, scriptArgs);
		} catch(JsxScriptException ex) {
			// Opened in append mode, so the exception message is added after anything the script
			// already wrote to the file.
			try(PrintWriter pwErr = new PrintWriter(new FileWriter(errorFile, true))) {
				pwErr.println(ex.getMessage());
			}
		}

		// Any error output, from the script or from the catch above, yields the file; otherwise
		// null means success.
		if(errorFile.exists()) {
			return errorFile;
		} else {
			return null;
		}
	}

	/**
	 * Deletes only direct children; a subfolder that still has contents stays, because File.delete
	 * fails on it.
	 */
	private static File clearFolder(File folder) {
		File[] listFiles = folder.listFiles();
		if(listFiles != null) {
			for(File f : listFiles) {
				f.delete();
			}
		}
		return folder;
	}

	private File createJsxFile(File jsxFile) throws IOException {
		// The resource path is relative to this class's package, giving
		// resources/KomaLayout.jsxbin; deleteOnExit removes the extracted copy when the JVM ends.
		InputStream jsxResource = getClass().getResourceAsStream("resources/" + jsxFile.getName());
		Utilities.createFileByResource(jsxResource, "UTF-8", jsxFile);
		jsxFile.deleteOnExit();
		return jsxFile;
	}
	/**
	 * 指定したエンコードコードのテキストファイルの内容を取得
	 * @param file 取得したいファイルオブジェクト
	 * @param encode 読み込むファイルのエンコード
	 * @return ファイルの内容
	 * @throws IOException
	 */
	public static String getFileContents(File file, String encode) throws IOException {
		StringBuilder sb = new StringBuilder();
		try(BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), encode))) {
			String line;
			while((line = br.readLine()) != null) {
				// Every line, the last one included, gets CRLF, so line endings are normalized and
				// the result always ends with CRLF unless the file is empty.
				sb.append(line).append("\r\n");
			}
		}
		return new String(sb);
	}

	/**
	 * JARを入れてるフォルダを取得
	 * @return JARを入れてるフォルダのFileオブジェクト
	 */
	public static File getJarFolder() {
		try {
			// Parent of the code source: the folder holding the jar, or the parent of a class
			// directory.
			return getApplicationPath(KomaLayout.class).toFile().getParentFile();
		} catch(UnsupportedOperationException ex) {
			String javahome = System.getProperty("java.home");
			return new File(javahome);
		} catch (URISyntaxException ex) {
			throw new RuntimeException(ex.getMessage());
		}
	}

	/**
	 * クラスが存在しているファイルのURIからPathオブジェクトを取得
	 * @param cls
	 * @return クラスが存在しているファイルのPathオブジェクト
	 * @throws URISyntaxException
	 */
	public static Path getApplicationPath(Class<?> cls) throws URISyntaxException {
		return Paths.get(cls.getProtectionDomain().getCodeSource().getLocation().toURI());
	}
	
	public static void main(String[] args) throws IOException {
		// args[0] and args[1] are required; positions 2 to 6 are optional: direction, inddEdit,
		// gapX, gapY and savePath.
		String daishiPath = args[0];
		File komaLayoutFile = new File(args[1]);
		String direction = "";
		if(2 < args.length) {
			direction = args[2];
		}
		boolean inddEdit = false;
		if(3 < args.length) {
			// Boolean.parseBoolean gives true only for "true", in any case; any other text gives
			// false.
			inddEdit = Boolean.parseBoolean(args[3]);
		}
		double gapX = 0;
		// An unparseable gap such as "abc" is ignored and leaves 0.
		try {
			if(4 < args.length) {
				gapX = Double.parseDouble(args[4]);
			}
		} catch(NumberFormatException e) {
		}
		double gapY = 0;
		try {
			if(5 < args.length) {
				gapY = Double.parseDouble(args[5]);
			}
		} catch(NumberFormatException e) {
		}
		String savePath = "";
		if(6 < args.length) {
			savePath = args[6];
		}
		InitData iniData = MainJFrame.loadIniData();
		KomaLayout kl = new KomaLayout(iniData.getIndesignVersion());
		// script is true on this path, telling the script it was called from the command line.
		File errFile = kl.doRun(daishiPath, komaLayoutFile, direction, gapX, gapY, inddEdit, true, savePath);

		if(errFile != null) {
			// Read as MS932 and printed to stderr; exit status 1 marks failure, while success
			// returns normally.
			System.err.println(getFileContents(errFile, "MS932"));
			System.exit(1);
		}
	}
}
