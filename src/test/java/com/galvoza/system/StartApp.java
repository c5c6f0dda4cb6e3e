package com.galvoza.system;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AdapterView;

import com.galvoza.system.ui.GuideActivity;
import com.privotix.youzhai.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host would: the launcher's screen, on through the guide's "enter" of a
 * first start, to the main screen, which it saves as target/main-screen.png. Run it with the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity screen = Host.next(Host.launch());
		if (screen instanceof GuideActivity) {
			Host.enterFromGuide(screen);
			screen = Host.next(screen);
		}
		final View root = screen.getWindow().getDecorView();
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AdapterView<?> grid = (AdapterView<?>) root.findViewById(R.id.shop_detail_grid);
				return grid != null && grid.isShown() && grid.getCount() > 0;
			}
		});
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/main-screen.png");
		FileOutputStream stream = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("main screen saved: " + out.getAbsolutePath());
	}
}
