/*
 * Loads category tag names through a NetSource on request() and keeps them in one list that each
 * successful reply clears and refills in place.
 */
package com.prinorio.ui.datamgr;

import com.prinorio.net.NetSource;
import com.prinorio.net.datasource.base.TagData;

import java.util.ArrayList;

/** The game categories (tag names). 100 loaded (getTags()); 110 failed. */
public class CategoryDataMgr extends AbstractDataManager {
	private final NetSource<TagData> src = new NetSource<>("categories", TagData.class);
	private final ArrayList<String> tags = new ArrayList<String>();

	public CategoryDataMgr(DataManagerCallBack hand) {
		super(hand);
		src.setListener(new DataManagerListener<TagData>());
	}

	@Override
	protected void handleMessage(int what, int arg1, int arg2, Object obj) {
		// A reply without a tags list keeps the previous tags.
		if (what == 100 && ((TagData) obj).tags != null) {
			tags.clear();
			tags.addAll(((TagData) obj).tags);
		}
	}

	public void request() {
		src.request(null);
	}

	public ArrayList<String> getTags() {
		// Always the same list object, so holders see each refill.
		return tags;
	}
}
