/*
 * Entry point that picks a run mode from the command line. With no arguments it builds the Swing
 * main window on the event thread, runs the license check and then shows the window through show,
 * which first restores saved window state from SESSION_STORAGE. The flags -install, -regist and
 * -unregist, matched case-insensitively, hand off to those tools. Exactly seven arguments run a
 * layout without a window through KomaLayout.main, after the same check. Any other input only
 * prints a message.
 */
package net.dallefen.komalayout;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.jdesktop.application.SessionStorage;

public class App {
	static final SessionStorage SESSION_STORAGE = new SessionStorage("LinkCube", "KomaLayout");
	/**
	 * Used as the default InDesign version in InitData and passed to the license check.
	 */
	static final String LATEST_INDESIGN_VERSION = "InDesign2025";
    public static void show(Component root) {
        try {
            // Restoring before setVisible lets saved sizes and positions apply before the first
            // paint; a read failure is only logged and the window is still shown.
            SESSION_STORAGE.restore(root);
        } catch (IOException ex) {
            Logger.getLogger(App.class.getName()).log(Level.SEVERE, null, ex);
        }
        root.setVisible(true);
    }

    /**
     * JarファイルもしくはExeファイルとして起動された時に呼ばれるメインメソッド
     * @param args 引数
     */
    public static void main(String[] args) {
        try {
            // If the system look and feel can't be set, the exception is swallowed and Swing keeps
            // its default.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException e) {}

        if(args.length == 0) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					MainJFrame mainFrame = new MainJFrame();
					// The check runs before show and may call System.exit, so a failed check
					// closes the program before the window appears.
					new LaunchChecker().check(mainFrame);
					show(mainFrame);
				}
			});
		} else {
			// Lower-casing first means "-Install" and "-INSTALL" match too.
			String firstArg = args[0].toLowerCase();
			if(firstArg.equals("-install")) {
				Install.main(new String[0]);
			} else if(firstArg.equals("-regist")) {
				Regist.main(new String[0]);
			} else if(firstArg.equals("-unregist")) {
				Unregist.main(new String[0]);
			} else if(args.length == 7){
				// A null frame makes the dialogs unparented and leaves their title empty.
				new LaunchChecker().check(null);
				try {
					KomaLayout.main(args);
				} catch (IOException ex) {
					System.out.println(ex.getMessage());
				}
			} else {
				System.out.println("引数が無効です");
			}
	    }
    }
}
