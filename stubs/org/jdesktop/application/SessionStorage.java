/*
 * Replacement for the Swing Application Framework's SessionStorage, written for this project: the
 * frameworks served on Maven Central have no SessionStorage(String, String) constructor. It keeps,
 * per root window, the window's bounds and the selected tab of each named JTabbedPane.
 */
package org.jdesktop.application;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.JTabbedPane;

public class SessionStorage {
	private final File folder;

	/**
	 * The state is kept under the user's home, in .vendorId/applicationId.
	 */
	public SessionStorage(String vendorId, String applicationId) {
		folder = new File(new File(System.getProperty("user.home"), "." + vendorId), applicationId);
	}

	/**
	 * Writes the root window's bounds and the selected index of each named JTabbedPane below it.
	 */
	public void save(Component root) throws IOException {
		Properties state = new Properties();
		if(root instanceof Window) {
			Rectangle r = root.getBounds();
			state.setProperty("bounds", r.x + "," + r.y + "," + r.width + "," + r.height);
		}
		saveTabs(root, state);
		if(!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("Cannot create " + folder);
		}
		try(OutputStream out = new FileOutputStream(stateFile(root))) {
			state.store(out, null);
		}
	}

	/**
	 * Puts back what save wrote for this root; nothing happens when nothing was saved.
	 */
	public void restore(Component root) throws IOException {
		File file = stateFile(root);
		if(!file.exists()) {
			return;
		}
		Properties state = new Properties();
		try(InputStream in = new FileInputStream(file)) {
			state.load(in);
		}
		String bounds = state.getProperty("bounds");
		if(bounds != null && root instanceof Window) {
			String[] r = bounds.split(",");
			root.setBounds(Integer.parseInt(r[0]), Integer.parseInt(r[1]), Integer.parseInt(r[2]), Integer.parseInt(r[3]));
		}
		restoreTabs(root, state);
	}

	private File stateFile(Component root) {
		return new File(folder, root.getName() + ".properties");
	}

	private static void saveTabs(Component c, Properties state) {
		if(c instanceof JTabbedPane && c.getName() != null) {
			state.setProperty(c.getName() + ".selectedIndex", String.valueOf(((JTabbedPane) c).getSelectedIndex()));
		}
		if(c instanceof Container) {
			for(Component child : ((Container) c).getComponents()) {
				saveTabs(child, state);
			}
		}
	}

	private static void restoreTabs(Component c, Properties state) {
		if(c instanceof JTabbedPane && c.getName() != null) {
			JTabbedPane tabs = (JTabbedPane) c;
			String index = state.getProperty(c.getName() + ".selectedIndex");
			if(index != null && Integer.parseInt(index) < tabs.getTabCount()) {
				tabs.setSelectedIndex(Integer.parseInt(index));
			}
		}
		if(c instanceof Container) {
			for(Component child : ((Container) c).getComponents()) {
				restoreTabs(child, state);
			}
		}
	}
}
