/*
 * Keeps a licence record (an install date, an installation ID and an optional key) in the system
 * Preferences node of the given class's package, and grades it with check. install writes the date
 * and a new ID once. regist stores a key without checking it. check returns OK when the key is a
 * valid ECDSA signature over the ID followed by the version, and TRIAL inside the trial window.
 * unregist drops the key and issues a new ID, so the old key stops verifying. Every writing method
 * flushes the node.
 */
package net.dallefen.auth;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.UUID;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * ライセンス認証。記録はクラスのパッケージのシステム設定に置くので、書き込みには管理者権限が要る
 */
public class AuthenticationImpl {

	/**
	 * check tests these in order NEED_INSTALL, OK, TRIAL, NG, so a valid key gives OK even while
	 * the trial is still running.
	 */
	public enum Auth { OK, TRIAL, NG, NEED_INSTALL }

	private static final String INSTALL_DATE = "installDate";
	private static final String ID = "id";
	private static final String KEY = "key";
	/** 認証キーの署名を検証する公開鍵（EC P-256）。秘密鍵は販売元だけが持つ */
	private static final String PUBLIC_KEY = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEUk6OT7ygi1WRO+DqDgm9pRENTnhqOYH14qSZDkt+RlQrB0JIFP1e8dj39GrXnt0n6GE7eQIh/xnCaPLwMCSH+w==";

	/**
	 * The node is chosen by the package of the constructor's class, so instances built from
	 * classes in one package read and write the same record.
	 */
	private final Preferences prefs;

	public AuthenticationImpl(Class<?> c) {
		prefs = Preferences.systemNodeForPackage(c);
	}

	/**
	 * インストール日とIDを記録する
	 * @param prefix IDの接頭辞
	 * @return false:既にインストール済み
	 */
	public boolean install(String prefix) throws BackingStoreException {
		// An existing ID alone counts as installed, so a second call changes neither the date nor
		// the ID.
		if(prefs.get(ID, null) != null) {
			return false;
		}
		// Stored in the ISO form that LocalDate.toString gives, which check reads back with
		// LocalDate.parse.
		prefs.put(INSTALL_DATE, LocalDate.now().toString());
		prefs.put(ID, createId(prefix));
		prefs.flush();
		return true;
	}

	/**
	 * 認証状態を調べる
	 * @param trialDays 試用日数
	 * @param version 認証キーが対象とするバージョン
	 * @return 認証状態
	 */
	public Auth check(int trialDays, String version) {
		String id = prefs.get(ID, null);
		if(id == null) {
			return Auth.NEED_INSTALL;
		}
		String key = prefs.get(KEY, null);
		// The signed text is the ID directly followed by the version, for example "kl-…" +
		// "InDesign2025", so a key made for another ID or version fails.
		if(key != null && verify(id + version, key)) {
			return Auth.OK;
		}
		// 試用期間はインストール日から数える。インストール日が無いか未来の日付なら試用できない
		String installDate = prefs.get(INSTALL_DATE, null);
		if(installDate != null) {
			long days = ChronoUnit.DAYS.between(LocalDate.parse(installDate), LocalDate.now());
			// Days are whole days from the install date to today; with trialDays 30, an install
			// today gives 0 (TRIAL), one 30 days ago gives 30 (NG) and a date tomorrow gives -1
			// (NG).
			if(0 <= days && days < trialDays) {
				return Auth.TRIAL;
			}
		}
		return Auth.NG;
	}

	public String getId() {
		// Returns "" rather than null before install.
		return prefs.get(ID, "");
	}

	/**
	 * 認証キーを記録する。正しいかどうかは check で判定する
	 */
	public void regist(String key) throws BackingStoreException {
		prefs.put(KEY, key);
		prefs.flush();
	}

	/**
	 * 認証を解除し、IDを新しくする
	 * @param prefix 新しいIDの接頭辞
	 * @return 解除したID。認証キーが無い場合は ""
	 */
	public String unregist(String prefix) throws BackingStoreException, IOException {
		if(prefs.get(KEY, null) == null) {
			return "";
		}
		String oldId = getId();
		prefs.remove(KEY);
		// Since the signature covers the ID, a new ID means the released key no longer verifies on
		// this machine.
		prefs.put(ID, createId(prefix));
		prefs.flush();
		return oldId;
	}

	private static String createId(String prefix) {
		// The prefix is followed by the UUID's 32 hex digits with its hyphens removed.
		return prefix + UUID.randomUUID().toString().replace("-", "");
	}

	private static boolean verify(String data, String key) {
		try {
			PublicKey publicKey = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
			Signature signature = Signature.getInstance("SHA256withECDSA");
			signature.initVerify(publicKey);
			signature.update(data.getBytes(StandardCharsets.UTF_8));
			// A key that is not Base64 throws IllegalArgumentException and a malformed signature
			// throws a GeneralSecurityException; both end as false.
			return signature.verify(Base64.getDecoder().decode(key.trim()));
		} catch(GeneralSecurityException | IllegalArgumentException ex) {
			return false;
		}
	}
}
