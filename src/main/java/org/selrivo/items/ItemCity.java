package org.selrivo.items;

/**
 * One row of tb_area: a province, city or town under parentIdx (0 for a province).
 */
public class ItemCity {

	private long areaIdx = 0;
	private long parentIdx = 0;
	private String areaName = "";

	public long getAreaIdx() {
		return areaIdx;
	}

	public void setAreaIdx(long areaIdx) {
		this.areaIdx = areaIdx;
	}

	public void setParentIdx(long parentIdx) {
		this.parentIdx = parentIdx;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
