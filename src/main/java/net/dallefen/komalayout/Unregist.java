/*
 * Runs the license release flow on the Swing event thread. It first rejects the case where
 * AuthenticationImpl reports NEED_INSTALL, then asks the user to confirm. It then calls unregist
 * with the application prefix. An empty result means the license is already released; any other
 * result is shown in an UnAuthJDialog. Once the try block is entered, the program always ends with
 * System.exit.
 */
package net.dallefen.komalayout;

import java.awt.EventQueue;
import java.io.IOException;
import java.util.prefs.BackingStoreException;

import javax.swing.JOptionPane;

import net.dallefen.auth.AuthenticationImpl;
import net.dallefen.auth.UnAuthJDialog;

/**
 * ライセンス認証解除
 *
 */
public class Unregist {

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // このアプリケーションの擬似名
        final String APP_PREFIX = "kl-";

        /* Create and display the dialog */
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                AuthenticationImpl auth = new AuthenticationImpl(App.class);

                // 未インストールのチェック
                AuthenticationImpl.Auth check = auth.check(30, "InDesign2025");
                // The check uses 30 days, the same value as Regist.TRIAL_DAYS; only NEED_INSTALL
                // matters here, and every other status carries on.
                if (check == AuthenticationImpl.Auth.NEED_INSTALL) {
                    JOptionPane.showMessageDialog(null, "まだインストールされていないため認証解除は不要です", "ライセンス認証解除", JOptionPane.WARNING_MESSAGE);
                    System.exit(0);
                }
                int result = JOptionPane.showConfirmDialog(null, "本当にライセンス認証を解除してよろしいですか？", "ライセンス認証解除", JOptionPane.YES_NO_OPTION);
                // Any answer other than Yes, including closing the box, returns here. This is
                // before the try, so the finally exit below does not run on this path.
                if (result != JOptionPane.YES_OPTION) {
                    return;
                }
                try {
                    // The returned string decides the outcome: the empty string means "already
                    // released", and any other value is passed to the dialog through setId.
                    String unregist = auth.unregist(APP_PREFIX);
                    if (unregist.equals("")) {
                        // 既に認証解除済みの場合
                        JOptionPane.showMessageDialog(null, "既にライセンス認証を解除してあります", "ライセンス認証解除", JOptionPane.INFORMATION_MESSAGE);
                    } else {
                        UnAuthJDialog dlg = new UnAuthJDialog(null, true);
                        dlg.setId(unregist);
                        dlg.setVisible(true);
                    }
                } catch (SecurityException ex) {
                    JOptionPane.showMessageDialog(null, "ライセンス認証を解除できませんでした。管理者として実行してください", "ライセンス認証解除", JOptionPane.WARNING_MESSAGE);
                } catch (BackingStoreException ex) {
                    JOptionPane.showMessageDialog(null, "ライセンス認証を解除できませんでした。管理者として実行してください", "ライセンス認証解除", JOptionPane.WARNING_MESSAGE);
                } catch (IOException ex) {
                    // An IOException from unregist is shown with its own message as an error,
                    // unlike the two fixed administrator warnings above.
                    JOptionPane.showMessageDialog(null, ex.getMessage(), "ライセンス認証解除", JOptionPane.ERROR_MESSAGE);
                } finally {
                    // Reached after every outcome inside the try, so the process ends even after
                    // the modal UnAuthJDialog has closed.
                    System.exit(0);
                }
            }
        });
    }
}
