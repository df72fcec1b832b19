/*
 * Drives the main window on the event thread, finding its controls by component name. fill builds
 * a new frame and sets a version, a base document and one row on the XY tab. The tests then check
 * three paths: settings saved to KomaLayout.ini and loaded into a new frame, a definition file
 * saved and loaded back, and the Run button writing the JSON that KomaLayoutTest also reads. close
 * disposes the frame and deletes the ini, so no test sees another's settings.
 */
package net.dallefen.komalayout;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window under Xvfb; its controls are found by the names the form gives them.
 */
class MainJFrameTest {
	/**
	 * Assigned only inside fill, so each test must call fill before close runs, or close fails on
	 * a null frame.
	 */
	private MainJFrame frame;

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispose());
		new File(KomaLayout.getJarFolder(), "KomaLayout.ini").delete();
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Container root, String name) {
		for (Component c : root.getComponents()) {
			if (name.equals(c.getName())) {
				return (T) c;
			}
			if (c instanceof Container) {
				Component found = find((Container) c, name);
				if (found != null) {
					return (T) found;
				}
			}
		}
		return null;
	}

	/** Version 2024, a base document, the XY tab with one file at page 2, 10.5 / 20, gap X 3. */
	private void fill() throws Exception {
		// All Swing work happens on the event thread; invokeAndWait makes the test wait until the
		// form is filled.
		SwingUtilities.invokeAndWait(() -> {
			frame = new MainJFrame();
			MainJFrameTest.<JComboBox<String>>find(frame, "jComboBoxVersion").setSelectedItem("InDesign2024");
			// After this click, the saved settings report activeDoc false and the base document
			// field is enabled.
			MainJFrameTest.<AbstractButton>find(frame, "jCheckBoxActiveDoc").doClick();
			MainJFrameTest.<JTextField>find(frame, "jTextFieldDaishi").setText("base.indd");
			// Index 1 is the XY tab that holds jTableXY.
			MainJFrameTest.<JTabbedPane>find(frame, "jTabbedPane").setSelectedIndex(1);
			((DefaultTableModel) MainJFrameTest.<JTable>find(frame, "jTableXY").getModel()).addRow(new Object[] { "a.indd", 2, 10.5, 20.0 });
			MainJFrameTest.<JSpinner>find(frame, "jSpinnerGapX").setValue(3.0);
		});
	}

	@Test
	void settingsSavedOnCloseAreLoaded() throws Exception {
		fill();
		SwingUtilities.invokeAndWait(() -> frame.saveIniData());
		InitData ini = MainJFrame.loadIniData();
		assertEquals("InDesign2024", ini.getIndesignVersion());
		assertFalse(ini.isActiveDoc());
		assertEquals("base.indd", ini.getDaishiPath());
		assertEquals(10.5, ini.getXyLayoutFiles().get(0).getX());
		assertEquals(3.0, ini.getGapX());
		// fill never sets a direction, so "LRD" is the expected default.
		assertEquals("LRD", ini.getDirection());
		SwingUtilities.invokeAndWait(() -> {
			frame.dispose();
			// A new frame is expected to load the saved ini while it is constructed.
			frame = new MainJFrame();
			assertEquals("base.indd", MainJFrameTest.<JTextField>find(frame, "jTextFieldDaishi").getText());
			assertTrue(MainJFrameTest.<JTextField>find(frame, "jTextFieldDaishi").isEnabled());
			assertEquals(1, MainJFrameTest.<JTable>find(frame, "jTableXY").getRowCount());
		});
	}

	@Test
	void savedDefinitionLoadsBack(@TempDir Path dir) throws Exception {
		fill();
		File def = dir.resolve("def.json").toFile();
		SwingUtilities.invokeAndWait(() -> {
			try {
				frame.saveDefData(def);
				frame.dispose();
				frame = new MainJFrame();
				frame.loadDefData(def);
			} catch (Exception ex) {
				// The Runnable cannot throw checked exceptions, so they are wrapped; invokeAndWait
				// then hands the failure back as an InvocationTargetException.
				throw new RuntimeException(ex);
			}
			// The definition file is expected to restore the selected tab as well as the table and
			// spinner values.
			assertEquals(1, MainJFrameTest.<JTabbedPane>find(frame, "jTabbedPane").getSelectedIndex());
			JTable table = find(frame, "jTableXY");
			assertEquals("a.indd", table.getValueAt(0, 0));
			assertEquals(20.0, table.getValueAt(0, 3));
			assertEquals("base.indd", MainJFrameTest.<JTextField>find(frame, "jTextFieldDaishi").getText());
			assertEquals(3.0, MainJFrameTest.<JSpinner>find(frame, "jSpinnerGapX").getValue());
		});
	}

	@Test
	void runFromXyTabPlacesItsFiles() throws Exception {
		fill();
		// Switched to 2025, because a 2024 run ends with an error file instead of the finish
		// dialog.
		SwingUtilities.invokeAndWait(() -> MainJFrameTest.<JComboBox<String>>find(frame, "jComboBoxVersion").setSelectedItem("InDesign2025"));
		// invokeLater lets the test thread go on while the click's work runs, and the loop below
		// waits for the dialog.
		SwingUtilities.invokeLater(() -> MainJFrameTest.<AbstractButton>find(frame, "jButtonRun").doClick());
		FinishJDialog dlg = null;
		// Polls every 100 ms, at most 100 times, so about 10 seconds before the assertion fails.
		for (int i = 0; i < 100 && dlg == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof FinishJDialog && w.isShowing()) {
					dlg = (FinishJDialog) w;
				}
			}
		}
		assertNotNull(dlg);
		assertEquals("配置が完了しました。", MainJFrameTest.<JTextArea>find(dlg, "jTextAreaLog").getText());
		SwingUtilities.invokeAndWait(dlg::dispose);

		JsonNode json = new ObjectMapper().readTree(KomaLayoutTest.JSON_FILE);
		assertEquals("base.indd", json.get("daishiPath").asText());
		// A run from the XY tab writes an empty direction, unlike the "LRD" the list run writes.
		assertEquals("", json.get("direction").asText());
		assertEquals(3.0, json.get("gapX").asDouble());
		JsonNode file = json.get("files").get(0);
		assertEquals("a.indd", file.get("file").asText());
		assertEquals(2, file.get("page").asInt());
		assertEquals(10.5, file.get("x").asDouble());
		// The y value comes straight from the table row, not from a default.
		assertEquals(20.0, file.get("y").asDouble());
	}
}
