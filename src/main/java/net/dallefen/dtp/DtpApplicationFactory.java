package net.dallefen.dtp;

/**
 * DTPアプリケーションを作成するクラス
 */
public class DtpApplicationFactory {

	/**
	 * 指定したバージョンのInDesignを作成する
	 * @param version "InDesign2025" のようなバージョン名。COMのProgIDは "InDesign.Application.2025" になる
	 * @return InDesign
	 */
	public static InDesign createInDesign(String version) {
		return new InDesign("InDesign.Application." + version.replaceFirst("^InDesign", ""));
	}
}
