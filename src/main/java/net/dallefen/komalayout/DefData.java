/*
 * Mutable settings bean for one layout definition: mount path, list of LayoutInfo entries,
 * placement direction, X and Y gaps, an edit flag, plus a type tag and an xy flag. Every property
 * has a public getter/setter pair in JavaBean form, which is what Jackson's default property
 * detection uses. Properties that are never set keep the initializer values below.
 */
package net.dallefen.komalayout;

import java.util.ArrayList;
import java.util.List;

public class DefData{
	/**
	 * Defaults to "KogumiPlacer" unless a setter or reader replaces it.
	 */
	private String linkCubeJsonType = "KogumiPlacer";
	private boolean xy = false;
	private String daishiPath = "";
	/**
	 * Starts as an empty mutable list, not null, so callers can add to getFiles() directly;
	 * setFiles swaps in the caller's list itself.
	 */
	private List<LayoutInfo> files = new ArrayList<>();
	private String direction = "LtoR";
	private double gapX;
	private double gapY;
	private boolean inddEdit;

	public String getLinkCubeJsonType() {
		return linkCubeJsonType;
	}

	public void setLinkCubeJsonType(String linkCubeJsonType) {
		this.linkCubeJsonType = linkCubeJsonType;
	}

	public boolean isXy() {
		return xy;
	}

	public void setXy(boolean xy) {
		this.xy = xy;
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
}
