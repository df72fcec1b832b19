/*
 * Tests the table classes on real files. The first test loads an MS932 CSV with a quoted field,
 * looks up rows, joins rows whose columns are in another order or fewer, and saves. TableReader2
 * is tested on mapping each row to the header names. A blank line must stay a row in both readers.
 * TableWriter must pick the encoding and separator from the file extension.
 */
package net.dallefen.tabledata;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TableDataTest {
	/**
	 * The encoding used for .csv files, both when writing input and when reading output.
	 */
	static final Charset MS932 = Charset.forName("MS932");

	@Test
	void loadGetJoinSaveRoundTrip(@TempDir Path dir) throws Exception {
		File in = dir.resolve("in.csv").toFile();
		// The first row's name holds a comma, a doubled quote and a CRLF inside quotes; the row
		// "x" has only one item.
		Files.write(in.toPath(), "名前,値\r\n\"a,\"\"b\"\"\r\nc\",1\r\nx\r\n".getBytes(MS932));
		TableData data = new TableData();
		data.load(in);
		assertEquals(2, data.size());
		// size counts data rows only, and getItem is zero-based, so 1 is the 値 column.
		assertEquals("1", data.get("名前", "a,\"b\"\r\nc").getItem(1));
		assertEquals("x", data.get(1).getItemByColumnName("名前"));
		assertNull(data.get("無い列", "x"));

		// Columns are matched by name, whatever their order in the joined line.
		TableLine line = new TableLine("3,y");
		// Items go by column name, so "3,y" under "値,名前" is saved as "y,3".
		line.setColumnNamesLine(new TableLine("値,名前"));
		assertTrue(data.canJoin(line.getColumnNamesLine()));
		data.join(line);
		// A row shorter than its column names line joins with the missing items left empty.
		TableLine shortLine = new TableLine("z");
		shortLine.setColumnNamesLine(new TableLine("名前,値"));
		data.join(shortLine);

		File out = dir.resolve("out.csv").toFile();
		data.save(out);
		// Short rows are padded with an empty item ("x," and "z,"), and the first name is quoted
		// again with its inner quote doubled.
		assertEquals("名前,値\r\n\"a,\"\"b\"\"\r\nc\",1\r\nx,\r\ny,3\r\nz,\r\n", new String(Files.readAllBytes(out.toPath()), MS932));
		data.load(out);
		assertEquals("3", data.get("名前", "y").getItemByColumnName("値"));
	}

	@Test
	void reader2MapsShortRows(@TempDir Path dir) throws Exception {
		File tsv = dir.resolve("list.tsv").toFile();
		// The second row has two fields, one of them a quoted tab, so "c" maps to "".
		Files.writeString(tsv.toPath(), "a\tb\tc\n1\t\"2\t3\"\n");
		try (TableReader2 tr = new TableReader2(tsv)) {
			assertEquals(Map.of("a", "1", "b", "2\t3", "c", ""), tr.readData());
			assertNull(tr.readData());
		}
	}

	@Test
	void emptyLineBetweenLfLinesIsKept(@TempDir Path dir) throws Exception {
		File tsv = dir.resolve("gap.tsv").toFile();
		// The blank line between 1 and 2 must become an empty row, not be skipped.
		Files.writeString(tsv.toPath(), "a\n1\n\n2\n");
		TableData data = new TableData();
		data.load(tsv);
		assertEquals(3, data.size());
		assertEquals("", data.get(1).getLine());
		try (TableReader2 tr = new TableReader2(tsv)) {
			assertEquals(Map.of("a", "1"), tr.readData());
			assertEquals(Map.of("a", ""), tr.readData());
			assertEquals(Map.of("a", "2"), tr.readData());
			assertNull(tr.readData());
		}
	}

	@Test
	void writerPicksEncodingAndSeparatorByExtension(@TempDir Path dir) throws Exception {
		TableLine line = new TableLine("あ\tb", '\t');
		// One tab-separated line is written three ways: .csv as MS932 with commas, .tsv as UTF-8
		// with tabs, and .txt as UTF-16LE with a leading BOM, all ending in CRLF.
		String[][] cases = { { "t.csv", "MS932", "あ,b\r\n" }, { "t.tsv", "UTF-8", "あ\tb\r\n" }, { "t.txt", "UTF-16LE", "\uFEFFあ\tb\r\n" } };
		for (String[] c : cases) {
			File file = dir.resolve(c[0]).toFile();
			try (TableWriter tw = TableWriter.createTableWriter(file)) {
				tw.println(line);
			}
			// The file name is the failure message, so the failing case can be seen.
			assertEquals(c[2], new String(Files.readAllBytes(file.toPath()), c[1]), c[0]);
		}
	}
}
