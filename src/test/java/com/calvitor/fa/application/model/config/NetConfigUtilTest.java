/*
 * Applies a server revision reply to fresh config tables and checks three things: a row is added,
 * a row marked validate 0 is removed, and a table the client doesn't know is skipped rather than
 * created.
 */
package com.calvitor.fa.application.model.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calvitor.fa.model.config.table.Items;
import com.calvitor.fa.model.config.table.Jsonable;
import com.calvitor.fa.model.config.table.gen.JsonTable;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetConfigUtilTest {

	@Test
	public void revisionDataPutsAndRemovesRowsAndSkipsUnknownTables() throws Exception {
		HashMap<String, JsonTable<? extends Jsonable>> tables = NetConfigUtil.init();
		JsonTable<? extends Jsonable> items = tables.get("cfg_items");
		// Row 24 exists beforehand, so its validate 0 entry in the reply has something to remove.
		items.putData(new JSONObject(item(24, 100)));
		JSONObject result = new JSONObject("{\"dataVersion\":124,\"datas\":{\"cfg_items\":{\"30\":" + item(30, 750)
				+ ",\"24\":{\"validate\":0}},\"cfg_unknown\":{\"1\":{\"validate\":1}}}}");
		// The reply's dataVersion 124 is returned in place of the 123 passed in.
		assertEquals(124, NetConfigUtil.applyData(result, 123, tables));
		assertEquals(750, ((Items) items.getData(30)).getValue());
		assertNull(items.getData(24));
		// Only row 30 remains once 24 is dropped.
		assertEquals(1, items.getLength());
		assertNull(tables.get("cfg_unknown"));
	}

	private static String item(int iid, int value) {
		return "{\"iid\":" + iid + ",\"type\":6,\"value\":" + value + ",\"duration\":1800,\"slotIndex\":-1,"
				+ "\"imageid\":" + iid + ",\"coins\":0,\"crystals\":10,\"sellCoins\":0,\"validate\":1,\"versionMin\":0}";
	}
}
