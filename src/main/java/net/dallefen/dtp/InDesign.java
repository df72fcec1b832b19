/*
 * Runs a script file in InDesign through COM. Each call writes the bundled VBScript to a temporary
 * file and starts cscript with it, the ProgID, the script path and the arguments. The host's
 * standard output is copied to System.out, and its error output is saved to a temporary file whose
 * text becomes the exception message on a non-zero exit.
 */
package net.dallefen.dtp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.dallefen.util.Utilities;

/**
 * Windows Script Host（cscript）からCOMで操作するInDesign
 */
public class InDesign {
	/**
	 * A COM ProgID such as "InDesign.Application.2025"; the constructor is package-private, so
	 * DtpApplicationFactory builds it from a version name.
	 */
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
				// String.valueOf turns a null argument into the text "null".
				command.add(String.valueOf(arg));
			}
			File error = File.createTempFile("DoScript", ".err");
			error.deleteOnExit();
			Process process = new ProcessBuilder(command).redirectError(error).start();
			// Standard output is read to its end before waitFor, so the host never stalls on a
			// full pipe; error output goes to a file and cannot fill one.
			process.getInputStream().transferTo(System.out);
			if(process.waitFor() != 0) {
				throw new JsxScriptException(Files.readString(error.toPath(), Charset.defaultCharset()).trim());
			}
		} catch(IOException ex) {
			throw new JsxScriptException(ex.getMessage());
		} catch(InterruptedException ex) {
			// Restores the interrupt flag before converting the interruption into the checked
			// exception.
			Thread.currentThread().interrupt();
			throw new JsxScriptException(ex.getMessage());
		}
	}
}
