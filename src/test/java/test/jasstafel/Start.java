package test.jasstafel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher would, with Robolectric as the Android host: Dispatcher opens the
 * board used last, which is set up, named and drawn to target/start.png. Run by name (see README);
 * the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
	@Test
	public void start() throws Exception {
		Dispatcher dispatcher = Robolectric.buildActivity(Dispatcher.class).create().get();
		Intent intent = shadowOf(dispatcher).getNextStartedActivity();
		// The board class comes from Dispatcher's intent, so it is whichever board was used last.
		Class<? extends Activity> board = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// Passing the intent gives the board the same intent it would get on a device.
		Activity activity = Robolectric.buildActivity(board, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Started " + activity.getClass().getName());

		View decor = activity.getWindow().getDecorView();
		// NATIVE graphics mode makes draw produce real pixels, and the fixed qualifiers give the
		// same picture size on every run.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The target directory must exist relative to the working directory, or this throws.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}
}
