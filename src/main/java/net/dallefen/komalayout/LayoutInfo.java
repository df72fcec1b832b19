package net.dallefen.komalayout;

/**
 * One layout file to place: its path, the page of the base document, and the x and y position.
 */
public class LayoutInfo {
	private String file;
	private Integer page;
	private Double x;
	private Double y;

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public Integer getPage() {
		return page;
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	public Double getX() {
		return x;
	}

	public void setX(Double x) {
		this.x = x;
	}

	public Double getY() {
		return y;
	}

	public void setY(Double y) {
		this.y = y;
	}
}
