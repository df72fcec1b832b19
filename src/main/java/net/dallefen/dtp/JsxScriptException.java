/*
 * Checked exception that carries the host's error text or an I/O message.
 */
package net.dallefen.dtp;

/**
 * DTPアプリケーションでのスクリプト実行エラー。メッセージはホストが返したエラー内容
 */
@SuppressWarnings("serial")
public class JsxScriptException extends Exception {

	public JsxScriptException(String message) {
		super(message);
	}
}
