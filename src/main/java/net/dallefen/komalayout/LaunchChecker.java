/*
 * Runs the license and installation check before either launch mode continues. An NG result or
 * NEED_INSTALL shows a warning and exits with status 0, and a SecurityException is handled like
 * NEED_INSTALL. Any other result returns so startup proceeds. The frame may be null on the
 * command-line path, in which case the dialogs have no parent and an empty title.
 */
package net.dallefen.komalayout;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import net.dallefen.auth.AuthenticationImpl;

/**
 * 起動前に認証やライセンス期限をチェックするクラス
 */
public class LaunchChecker {

    /**
     * 起動前に認証やライセンス期限をチェックするメソッド。ダメならすぐに終了させる。
     * @param frame GUIのフレーム
     */
    public void check(JFrame frame) {
        String title = "";
        if (frame != null) {
            title = frame.getTitle();
        }
        AuthenticationImpl auth = new AuthenticationImpl(this.getClass());
        try {
            AuthenticationImpl.Auth check = auth.check(30, App.LATEST_INDESIGN_VERSION);
            if (check == AuthenticationImpl.Auth.NG) {
                JOptionPane.showMessageDialog(frame,
                    "ご利用頂きありがとうございます。\n30日間の試用期間が終了したか、認証キーが正しくありません。\n引き続きご利用頂くには、ライセンス認証をダブルクリックしてください。",
                    title,JOptionPane.WARNING_MESSAGE);
                System.exit(0);
            } else if(check == AuthenticationImpl.Auth.NEED_INSTALL){
                JOptionPane.showMessageDialog(frame, "インストールをダブルクリックしてください", title,JOptionPane.WARNING_MESSAGE);
                System.exit(0);
            }
        } catch (SecurityException ex) {
            JOptionPane.showMessageDialog(frame, "インストールをダブルクリックしてください", title,JOptionPane.WARNING_MESSAGE);
            System.exit(0);
        }

    }
}
