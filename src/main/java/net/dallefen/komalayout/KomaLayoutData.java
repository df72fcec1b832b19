/*
 * Payload that KomaLayout.doRun fills from its arguments and writes to KomaLayout.json, whose path
 * it passes to the InDesign script. Besides the placement settings it carries a fixed app name and
 * version. Those two fields are final with getters only, so they are written out but can't be
 * changed through setters.
 */
package net.dallefen.komalayout;

import java.util.List;

public class KomaLayoutData {
	private final String app = "KomaLayout";
	/**
	 * Written into every payload as 1.0.
	 */
	private final double version = 1.0;
	private String daishiPath = "";
	/**
	 * No initializer: files, direction and savePath stay null unless set, while daishiPath
	 * defaults to an empty string.
	 */
	private List<LayoutInfo> files;
	private String direction;
	private double gapX;
	private double gapY;
	private boolean inddEdit;
	/**
	 * doRun sets this to the caller's flag; KomaLayout.main always passes true.
	 */
	private boolean script;
	private String savePath;

	public String getApp() {
		return app;
	}

	public double getVersion() {
		return version;
	}

	public String getDaishiPath() {
		return daishiPath;
	}

	public void setDaishiPath(String daishiPath) {
		this.daishiPath = daishiPath;
	}

	public List<LayoutInfo> getFiles() {
		return files;
	}

	public void setFiles(List<LayoutInfo> files) {
		this.files = files;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public double getGapX() {
		return gapX;
	}

	public void setGapX(double gapX) {
		this.gapX = gapX;
	}

	public double getGapY() {
		return gapY;
	}

	public void setGapY(double gapY) {
		this.gapY = gapY;
	}

	public boolean isInddEdit() {
		return inddEdit;
	}

	public void setInddEdit(boolean inddEdit) {
		this.inddEdit = inddEdit;
	}

	public boolean isScript() {
		return script;
	}

	public void setScript(boolean script) {
		this.script = script;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
}
