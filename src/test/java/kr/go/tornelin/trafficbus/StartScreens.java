package kr.go.tornelin.trafficbus;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts each launcher activity under Robolectric and saves what its first screen shows
 * as target/TrafficBusDetailTypeA.png and target/TrafficBusDetailTypeB.png. Run it as the README
 * says, pointed at the stand-in server with -Dhttp.proxyHost / -Dhttp.proxyPort.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreens {

    @Test
    public void saveStartScreens() throws Exception {
        // Each activity is built fresh, and idle lets queued work finish before the screen is
        // drawn.
        for (Class<? extends Activity> launcher : new Class[]{TrafficBusDetailTypeA.class, TrafficBusDetailTypeB.class}) {
            Activity activity = Robolectric.buildActivity(launcher).setup().get();
            TrafficBusTestBase.idle();
            View screen = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size. NATIVE graphics mode makes draw
            // produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The target directory must already exist, because FileOutputStream does not create
            // it.
            try (OutputStream out = new FileOutputStream("target/" + launcher.getSimpleName() + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
