/*
 * Settings bean returned by MainJFrame.loadIniData; KomaLayout.main reads only getIndesignVersion
 * from it to choose which InDesign to drive. It keeps two separate LayoutInfo lists, one for
 * direction-based placement and one for XY placement, plus mount path, direction, gaps and edit
 * flag. Public getter/setter pairs follow JavaBean naming. Unset properties keep the defaults
 * below.
 */
package net.dallefen.komalayout;

import java.util.ArrayList;
import java.util.List;

public class InitData {
	/**
	 * Defaults to App.LATEST_INDESIGN_VERSION, so a settings object with no stored version drives
	 * the newest supported release.
	 */
	private String indesignVersion = App.LATEST_INDESIGN_VERSION;
	private boolean activeDoc = true;
	private String daishiPath = "";
	/**
	 * Both lists start empty rather than null; the setters store the given list without copying
	 * it.
	 */
	private List<LayoutInfo> directionLayoutFiles = new ArrayList<>();
	private List<LayoutInfo> xyLayoutFiles = new ArrayList<>();
	/**
	 * The default direction here is "LRD", a different value from DefData's "LtoR".
	 */
	private String direction = "LRD";
	private double gapX;
	private double gapY;
	private boolean inddEdit;

	public String getIndesignVersion() {
		return indesignVersion;
	}

	public void setIndesignVersion(String indesignVersion) {
		this.indesignVersion = indesignVersion;
	}

	public String getDaishiPath() {
		return daishiPath;
	}

	public void setDaishiPath(String daishiPath) {
		this.daishiPath = daishiPath;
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

	public boolean isActiveDoc() {
		return activeDoc;
	}

	public void setActiveDoc(boolean activeDoc) {
		this.activeDoc = activeDoc;
	}

	public List<LayoutInfo> getDirectionLayoutFiles() {
		return directionLayoutFiles;
	}

	public void setDirectionLayoutFiles(List<LayoutInfo> directionLayoutFiles) {
		this.directionLayoutFiles = directionLayoutFiles;
	}

	public List<LayoutInfo> getXyLayoutFiles() {
		return xyLayoutFiles;
	}

	public void setXyLayoutFiles(List<LayoutInfo> xyLayoutFiles) {
		this.xyLayoutFiles = xyLayoutFiles;
	}
}
