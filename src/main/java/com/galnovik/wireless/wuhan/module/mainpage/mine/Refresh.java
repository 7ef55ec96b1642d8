/*
 * Package-private callback contract for redrawing a list from an OfflineData value, or redrawing
 * the zip list with no argument.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

import com.galnovik.wireless.wuhan.entity.OfflineData;

interface Refresh {

	void onRefreshListView(OfflineData infos);

	void onRefreshZipListView();

}
