/*
 * Checks ImageSprite against a generated 90x10 PNG made of three 30-column colour bands. The tests
 * cover loading into ImageCache, scaling and resizing, drawing into a destination rect, stretching
 * only the middle band, the darkened copy made by the byte constructor, and a missing file. Native
 * graphics mode is on, so the pixels written and read back are real.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSpriteTest {
    /**
     * LEFT and RIGHT each have a full 0xFF channel, and its half, 0x7F, shows that darkening
     * rounds down.
     */
    static final int LEFT = 0xFFFF0000;
    static final int MIDDLE = 0xFF804020;
    static final int RIGHT = 0xFF0000FF;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A 90x10 image in three colour bands of 30 columns. */
    private String image() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(90, 10, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 90; x++) {
            for (int y = 0; y < 10; y++) {
                bitmap.setPixel(x, y, x < 30 ? LEFT : x < 60 ? MIDDLE : RIGHT);
            }
        }
        File file = folder.newFile("bands.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    @Test
    public void loadsScalesResizesAndDrawsAtAPosition() throws Exception {
        ImageSprite sprite = new ImageSprite(image());
        assertEquals(90, sprite.width);
        assertTrue(ImageCache.bitmaps.contains(sprite.bitmap));
        // Half scale: 90 wide becomes 45, and 10 high becomes 5.
        sprite.scale(0.5);
        assertEquals(45, sprite.bitmap.getWidth());
        assertEquals(5, sprite.height);
        // Scale 1 gives back all 90 columns after the half scale, so scaling works from the source
        // size, not from the last result.
        sprite.scale(1);
        assertEquals(90, sprite.bitmap.getWidth());
        // Resizing to 30 by 20 and drawing at (10, 20) fills the rect from 10 to 40 across and 20
        // to 40 down. Pixel (11, 21) falls in the left band and (38, 38) in the right, while (41,
        // 21), just outside, stays transparent.
        sprite.resize(30, 20);
        Bitmap screen = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        sprite.drawAt(new Canvas(screen), 10, 20);
        assertEquals(new Rect(10, 20, 40, 40), sprite.dstRect);
        assertEquals(LEFT, screen.getPixel(11, 21));
        assertEquals(RIGHT, screen.getPixel(38, 38));
        assertEquals(0, screen.getPixel(41, 21));
    }

    @Test
    public void stretchesTheMiddleThirdOnly() throws Exception {
        ImageSprite sprite = new ImageSprite(image());
        // At 150 wide, the 30-column end bands keep their size. The middle band spans columns 30
        // to 119, 90 columns, and the right band starts at 120.
        sprite.stretchMiddle(150);
        assertEquals(150, sprite.width);
        assertEquals(LEFT, sprite.bitmap.getPixel(29, 5));
        assertEquals(MIDDLE, sprite.bitmap.getPixel(30, 5));
        assertEquals(MIDDLE, sprite.bitmap.getPixel(119, 5));
        assertEquals(RIGHT, sprite.bitmap.getPixel(120, 9));
    }

    @Test
    public void theDarkenedCopyHalvesEveryChannelAlsoWithNoExternalStorage() throws Exception {
        String image = image();
        ImageSprite sprite = new ImageSprite(image, (byte) 0);
        // Every channel halves: 0xFF gives 0x7F, 0x80 gives 0x40, 0x40 gives 0x20 and 0x20 gives
        // 0x10.
        assertEquals(0xFF7F0000, sprite.bitmap.getPixel(0, 0));
        assertEquals(0xFF402010, sprite.bitmap.getPixel(45, 5));
        assertEquals(0xFF00007F, sprite.bitmap.getPixel(89, 9));
        // Points external storage at a folder never created, so the second darkened sprite must be
        // made without it and still give the same pixels.
        ShadowEnvironment.setExternalStorageDirectory(new File(folder.getRoot(), "none").toPath());
        sprite = new ImageSprite(image, (byte) 0);
        assertEquals(0xFF402010, sprite.bitmap.getPixel(45, 5));
    }

    @Test
    public void aMissingFileIsLoggedAndDrawsNothing() {
        ImageSprite sprite = new ImageSprite(new File(folder.getRoot(), "none.png").getPath());
        Bitmap screen = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        sprite.drawAt(new Canvas(screen), 0, 0);
        assertEquals(0, screen.getPixel(0, 0));
        // The first ImageCache log entry must be the load failure.
        assertTrue(ShadowLog.getLogsForTag("ImageCache").get(0).msg.startsWith("Failed to load image"));
    }
}
