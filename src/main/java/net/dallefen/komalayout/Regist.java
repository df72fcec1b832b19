/*
 * Runs the license registration flow. It first tries to switch Swing to the Nimbus look and feel
 * and keeps the default if that fails. On the event thread it asks AuthenticationImpl for the
 * current status and stops early with a message when the status is NEED_INSTALL or OK. Otherwise
 * it shows a modal AuthJDialog, passes the entered key to regist, and always ends the JVM
 * afterwards.
 */
package net.dallefen.komalayout;

import java.awt.EventQueue;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import net.dallefen.auth.AuthJDialog;
import net.dallefen.auth.AuthenticationImpl;

/**
 *
 * ライセンス本登録
 *
 */
public class Regist {

    // 30日間無料期間
    public static final int TRIAL_DAYS = 30;
    /**
     * Holds the same value as the local APP_PREFIX in Unregist, which is the value passed to
     * unregist there.
     */
    public static final String APP_PREFIX = "kl-";

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // The loop stops at the first installed look and feel named Nimbus; if none is
            // installed, nothing is changed.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // Each of the four failure kinds is only logged, so startup continues with the default
            // look and feel.
            Logger.getLogger(AuthJDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(AuthJDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(AuthJDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(AuthJDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the dialog */
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                AuthenticationImpl auth = new AuthenticationImpl(App.class);
                // The status check has to come before the dialog, because both NEED_INSTALL and OK
                // end the program without asking for a key.
                AuthenticationImpl.Auth check = auth.check(TRIAL_DAYS ,"InDesign2025");
                if (check == AuthenticationImpl.Auth.NEED_INSTALL) {
                    JOptionPane.showMessageDialog(null, "インストールをダブルクリックしてください", "ライセンス認証", JOptionPane.WARNING_MESSAGE);
                    System.exit(0);
                } else if (check == AuthenticationImpl.Auth.OK) {
                    // 既に登録されていたらメッセージボックス表示して終了
                    JOptionPane.showMessageDialog(null, "既にライセンス認証済みです", "ライセンス認証", JOptionPane.INFORMATION_MESSAGE);
                    System.exit(0);
                }
                // The dialog is modal (second argument true), so setVisible blocks until it
                // closes, and only then does getKey return what was entered.
                AuthJDialog dlg = new AuthJDialog(null, true);
                try {
                    dlg.setId(auth.getId());
                    dlg.setTrialDays(TRIAL_DAYS, "LinkCube連続配置", auth.getId());
                    dlg.setVisible(true);
                    String key = dlg.getKey();
                    // A null key means nothing was entered, so regist is skipped; the return is
                    // inside the try, so the finally block still calls System.exit.
                    if (key == null) {
                        return;
                    }
                    auth.regist(key);
                } catch (SecurityException ex) {
                    // SecurityException and BackingStoreException get the same warning, which
                    // tells the user to run as administrator.
                    JOptionPane.showMessageDialog(null, "ライセンス認証できませんでした。管理者として実行してください", "ライセンス認証", JOptionPane.WARNING_MESSAGE);
                } catch (BackingStoreException ex) {
                    JOptionPane.showMessageDialog(null, "ライセンス認証できませんでした。管理者として実行してください", "ライセンス認証", JOptionPane.WARNING_MESSAGE);
                } finally {
                    // The finally block ends the JVM on every path through the try, whether
                    // registration succeeded, failed or was cancelled.
                    System.exit(0);
                }
            }
        });
    }
}
