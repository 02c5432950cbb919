package com.mirotro.android.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alreren.mayi.Device;
import com.alreren.mayi.R;
import com.mirotro.framework.data.DataBase;
import com.mirotro.framework.data.manager.DPluginManager;
import com.mirotro.framework.data.model.DPlugin;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontActivityTest {
	private StoreServer server;

	@Before
	public void startStore() {
		server = Device.startStore();
		Device.mountStorage();
	}

	@After
	public void stopStore() {
		Device.stopStore(server);
		DataBase.getInstance(null).close();
	}

	static FontActivity openList() throws Exception {
		final FontActivity activity = Robolectric.buildActivity(FontActivity.class).setup().get();
		Device.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.adapter != null;
			}
		});
		return activity;
	}

	static ListView list(FontActivity activity) {
		return (ListView) activity.findViewById(R.id.font_list_view);
	}

	static String text(FontActivity activity, int row, int id) {
		return ((TextView) list(activity).getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void theListShowsTheServersFonts() throws Exception {
		final FontActivity activity = openList();
		assertEquals(3, list(activity).getChildCount());
		assertEquals("清秀细体", text(activity, 0, R.id.font_name));
		assertEquals("等宽斜体", text(activity, 1, R.id.font_name));
		assertEquals("典雅粗宋", text(activity, 2, R.id.font_name));
		assertEquals("347KB", text(activity, 0, R.id.font_size));
		assertEquals("下载", text(activity, 0, R.id.install_button));
		assertEquals(3, new DPluginManager().getPluginsByType(1).size());

		activity.findViewById(R.id.meun_font_exit).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aStoredListIsShownAndRefreshedFromTheServer() throws Exception {
		final DPlugin stored = new DPlugin();
		stored.type = 1;
		stored.name = "清秀细体";
		stored.size = "1KB";
		stored.down_status = 1;
		stored.down_path = "/sdcard/Fonts/清秀细体.ttf";
		stored.info = "DejaVu Sans Light";
		new DPluginManager().add(stored);

		final FontActivity activity = openList();
		assertEquals(1, list(activity).getChildCount());
		assertEquals("使用", text(activity, 0, R.id.install_button));
		Device.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return new DPluginManager().getPluginsByType(1).size() == 3;
			}
		});
		final List<DPlugin> fonts = new DPluginManager().getPluginsByType(1);
		assertEquals(3, fonts.size());
		assertEquals("347KB", fonts.get(0).size);
		assertEquals(1, fonts.get(0).down_status);
		assertEquals("DejaVu Sans Light", fonts.get(0).info);

		activity.findViewById(R.id.meun_down_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
