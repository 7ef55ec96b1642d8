package com.galnovik.wireless.wuhan.module.mainpage.gaodemap;

import com.amap.api.maps2d.model.GroundOverlay;

/**
 * A hand-drawn map tile placed on the AMap map: the tile's column i and row j at its level, and
 * the ground overlay showing it, so the tile can be found and removed again.
 */
public class NewGroundOverlay {

	private int i;

	private int j;

	private GroundOverlay go;

	public NewGroundOverlay(int i, int j, GroundOverlay go) {
		this.i = i;
		this.j = j;
		this.go = go;
	}

	public int getI() {
		return i;
	}

	public int getJ() {
		return j;
	}

	public GroundOverlay getGo() {
		return go;
	}
}
