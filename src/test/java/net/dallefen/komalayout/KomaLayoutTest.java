/*
 * Runs KomaLayout.doRun on a table file and reads the JSON it leaves in the temporary folder. The
 * first test checks the placement settings, the per-file values and the defaults for missing
 * columns. The second checks that an unknown version makes doRun return an error file naming the
 * ProgID. A null result means the run succeeded.
 */
package net.dallefen.komalayout;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Batch placement through the InDesign stand-in (stubs/cscript on PATH).
 */
class KomaLayoutTest {
	/**
	 * Fixed path under java.io.tmpdir; MainJFrameTest reads the same file after a run from the
	 * window.
	 */
	static final File JSON_FILE = new File(System.getProperty("java.io.tmpdir"), "KomaLayout/KomaLayout.json");

	@Test
	void runsListThroughInDesign(@TempDir Path dir) throws Exception {
		// No 縦位置 column: y takes the default, as does the page that the second list below lacks.
		File list = dir.resolve("list.csv").toFile();
		// The CSV is written in MS932 with CRLF line ends; a.indd comes on page 2 at x 10.5.
		Files.write(list.toPath(), "ファイル,ページ,横位置\r\na.indd,2,10.5\r\nb.indd,3,0\r\n".getBytes(Charset.forName("MS932")));
		assertNull(new KomaLayout("InDesign2025").doRun("base.indd", list, "LRD", 5, 6, true, true, "out.indd"));

		JsonNode json = new ObjectMapper().readTree(JSON_FILE);
		assertEquals("base.indd", json.get("daishiPath").asText());
		assertEquals("LRD", json.get("direction").asText());
		assertEquals(6.0, json.get("gapY").asDouble());
		assertTrue(json.get("inddEdit").asBoolean());
		assertEquals("out.indd", json.get("savePath").asText());
		JsonNode first = json.get("files").get(0);
		assertEquals("a.indd", first.get("file").asText());
		assertEquals(2, first.get("page").asInt());
		assertEquals(10.5, first.get("x").asDouble());
		// Without a 縦位置 column, y is expected to come out as 0.0.
		assertEquals(0.0, first.get("y").asDouble());
		assertEquals(2, json.get("files").size());

		File tsv = dir.resolve("list.tsv").toFile();
		Files.writeString(tsv.toPath(), "ファイル\nc.indd\n");
		// A UTF-8 TSV with only the file column; its run overwrites the same JSON file.
		assertNull(new KomaLayout("InDesign2025").doRun("", tsv, "", 0, 0, false, true, ""));
		// A missing page column is expected to give page 1.
		assertEquals(1, new ObjectMapper().readTree(JSON_FILE).get("files").get(0).get("page").asInt());
	}

	@Test
	void unknownVersionGivesErrorFile(@TempDir Path dir) throws Exception {
		File list = dir.resolve("list.tsv").toFile();
		Files.writeString(list.toPath(), "ファイル\na.indd\n");
		// The version InDesign2024 becomes the ProgID "InDesign.Application.2024", whose run
		// fails, so an error file comes back.
		File errFile = new KomaLayout("InDesign2024").doRun("", list, "", 0, 0, false, true, "");
		assertNotNull(errFile);
		String log = KomaLayout.getFileContents(errFile, Charset.defaultCharset().name());
		assertTrue(log.contains("InDesign.Application.2024"), log);
	}
}
