package com.cytabex.ppc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cytabex.ppc.activity.MainActivity2;
import com.jiuzhou.discount.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): the host's part only. Starts the stand-in server, points the app at
 * it, launches the launcher, lets the main screen load, prints what it shows and saves a screenshot.
 * Not named *Test, so the suite skips it: mvn -q test -Dtest=StartExample
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartExample extends ServerTestBase {
    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(PlayPlusClientActivity.class).setup();
        MainActivity2 main = startedActivity(MainActivity2.class);
        final View root = main.getWindow().getDecorView();
        final String first = server.state().getJSONArray("games").getJSONObject(0).getString("gameName");
        waitUntil("the home tab", () -> texts(root).contains(first));
        System.out.println("tabs: " + texts(main.findViewById(R.id.indicator)));
        System.out.println("screen: " + texts(main.findViewById(R.id.pager)));
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }
}
