package net.dallefen.dtp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import net.dallefen.util.Utilities;

/**
 * Windows Script Host（cscript）からCOMで操作するInDesign
 */
public class InDesign {
	private final String progId;

	InDesign(String progId) {
		this.progId = progId;
	}

	/**
	 * InDesignでJavaScriptを実行する。ホストの標準出力はそのまま標準出力に流す
	 * @param script 実行するスクリプトファイル
	 * @param args スクリプトに渡す引数
	 * @throws JsxScriptException ホストがエラーを返したか、起動できなかった場合
	 */
	public void doScript(File script, List<Object> args) throws JsxScriptException {
		try {
			File vbs = File.createTempFile("DoScript", ".vbs");
			vbs.deleteOnExit();
			Utilities.createFileByResource(getClass().getResourceAsStream("resources/DoScript.vbs"), "MS932", vbs);
			List<String> command = new ArrayList<>(List.of("cscript", "//nologo", vbs.getPath(), progId, script.getPath()));
			for(Object arg : args) {
				command.add(String.valueOf(arg));
			}
			Process process = new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
			String error = new String(process.getErrorStream().readAllBytes(), Charset.defaultCharset()).trim();
			if(process.waitFor() != 0) {
				throw new JsxScriptException(error);
			}
		} catch(IOException ex) {
			throw new JsxScriptException(ex.getMessage());
		} catch(InterruptedException ex) {
			Thread.currentThread().interrupt();
			throw new JsxScriptException(ex.getMessage());
		}
	}
}
