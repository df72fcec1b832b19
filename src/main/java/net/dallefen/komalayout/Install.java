/*
 * Runs the install step through AuthenticationImpl with the prefix "kl-" and reports success,
 * already-installed or failure in a dialog.
 */
package net.dallefen.komalayout;

import java.util.prefs.BackingStoreException;

import javax.swing.JOptionPane;

import net.dallefen.auth.AuthenticationImpl;

public class Install {

	/**
	 * メインメソッド
	 * @param args
	 */
	public static void main(String[] args) {
		AuthenticationImpl auth = new AuthenticationImpl(App.class);

		try {
			if(auth.install("kl-")) {
				JOptionPane.showMessageDialog(null, "インストールが正常に終了しました", "インストール", JOptionPane.INFORMATION_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(null, "既にインストール済みです", "インストール", JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (SecurityException | BackingStoreException ex) {
			JOptionPane.showMessageDialog(null, "インストールできませんでした。管理者として実行してください", "インストール", JOptionPane.WARNING_MESSAGE);
		} finally {
			// In finally, so the process exits with status 0 whether installation succeeded, was
			// already done or threw.
			System.exit(0);
		}
	}
}
