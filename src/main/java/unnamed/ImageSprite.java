/*
 * Loads an image file into a bitmap, keeps an unscaled base bitmap from which resized or stretched
 * versions are rebuilt, and draws the current bitmap onto a canvas. The constructor decodes the
 * file and records its size in static fields shared by all sprites. When asked, it swaps in a
 * darkened copy made through a memory-mapped temporary file. scale, resize and stretchMiddle
 * replace bitmap and update width, height and srcRect; setPosition reads the current size, so it
 * must run after them. Each new bitmap is added to ImageCache.bitmaps, and a load failure sets
 * failed.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public final class ImageSprite
{
	/**
	 * Source for every rescale. After darkening it is the darkened copy, and after stretchMiddle
	 * it is the stretched result, so later scaling starts from those.
	 */
	Bitmap baseBitmap;
	/**
	 * The bitmap draw renders. It stays null if decoding failed, and draw, scale and resize then
	 * return at once.
	 */
	Bitmap bitmap;
	Paint paint = new Paint();
	/**
	 * Only right and bottom are ever set, so left and top stay 0 and the whole bitmap is the
	 * source.
	 */
	Rect srcRect = new Rect();
	/**
	 * Its size is copied from width and height when setPosition runs, so a later scale or resize
	 * leaves it unchanged until setPosition is called again.
	 */
	public Rect dstRect = new Rect();
	int baseWidth;
	int baseHeight;
	public int width;
	public int height;
	boolean failed;
	/**
	 * Overwritten by each sprite that loads; copyViaTempFile reads these to size its copy.
	 */
	static int originalWidth;
	static int originalHeight;

	private ImageSprite(String fileName, boolean baseOnly)
	{
		try
		{
			InputStream stream = new FileInputStream(fileName);
			byte[] buffer = new byte[stream.available()];
			stream.read(buffer);
			stream.close();
			// decodeByteArray returns null for data it cannot decode, so the getWidth call below
			// throws and the catch block sets failed.
			bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
			baseBitmap = bitmap;
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			baseWidth = bitmap.getWidth();
			baseHeight = bitmap.getHeight();
			ImageSprite.originalWidth = baseWidth;
			ImageSprite.originalHeight = baseHeight;

			// At the full size a factor of 1 doesn't rescale; this call only sets srcRect to the full
			// image size.
			scale(1);

			if (baseOnly)
			{
				// setPixels needs a mutable bitmap, and a decoded bitmap is immutable by default,
				// so the pixels are edited on a copy.
				bitmap = ImageSprite.copyViaTempFile(bitmap);
				int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
				bitmap.getPixels
				(
						pixels, 0, bitmap.getWidth(),
						0, 0, bitmap.getWidth(), bitmap.getHeight()
						);
				// Darken every non-transparent pixel by halving its color channels
				for (int i = 0; i < pixels.length; i++)
				{
					// Pixels with alpha 0 are skipped.
					if ((pixels[i] >>> 24) != 0)
					{
						// The mask drops bits shifted in from the neighbouring channel, and alpha
						// is kept: 0xFF804020 becomes 0xFF402010.
						pixels[i] = (pixels[i] & 0xFF000000) | ((pixels[i] >> 1) & 0x007F7F7F);
					}
				}
				bitmap.setPixels
				(
						pixels, 0, bitmap.getWidth(),
						0, 0, bitmap.getWidth(), bitmap.getHeight()
						);
				// Size fields and srcRect were already set by scale(1) and still match, because
				// the copy has the same dimensions.
				baseBitmap = bitmap;
			}

			// Only the bitmap finally kept is registered; in the darkened case the first decoded
			// bitmap is not added.
			ImageCache.bitmaps.add(bitmap);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			ImageCache.logError("Failed to load image " + fileName);
			failed = true;
		}
	}

	public ImageSprite(String fileName)
	{
		this(fileName, '\0');
	}

	/**
	 * The byte parameter is ignored; this overload always loads the darkened copy.
	 */
	public ImageSprite(String fileName, byte unused)
	{
		this(fileName, true);
	}

	private ImageSprite(String fileName, char unused)
	{
		this(fileName, false);
	}

	// Scales the middle third to the desired width, keeping the left and right thirds unscaled
	final void stretchMiddle(int desiredWidth)
	{
		if (bitmap != null)
		{
			Bitmap leftCap = Bitmap.createBitmap(baseBitmap, 0, 0, baseWidth / 3, baseHeight);
			Bitmap rightCap = Bitmap.createBitmap(baseBitmap, baseWidth * 2 / 3, 0, baseWidth / 3, baseHeight);
			Bitmap middle = Bitmap.createBitmap(baseBitmap, baseWidth / 3, 0, baseWidth / 3, baseHeight);
			// The scaled middle takes the whole desired width, and the caps are then painted over
			// its outer columns. With baseWidth 90 and desiredWidth 200, each cap is 30 wide,
			// columns 0–29 and 170–199 get the caps, and columns 30–169 keep the scaled middle.
			Bitmap result = Bitmap.createScaledBitmap(middle, desiredWidth, baseHeight, false);

			int[] leftPixels = new int[(baseWidth / 3) * baseHeight];
			int[] rightPixels = new int[(baseWidth / 3) * baseHeight];
			leftCap.getPixels
			(
					leftPixels, 0, baseWidth / 3,
					0, 0, baseWidth / 3, baseHeight
					);
			rightCap.getPixels
			(
					rightPixels, 0, baseWidth / 3,
					0, 0, baseWidth / 3, baseHeight
					);

			int[] scaledPixels = new int[result.getWidth() * result.getHeight()];
			result.getPixels
			(
					scaledPixels, 0, result.getWidth(),
					0, 0, result.getWidth(), result.getHeight()
					);

			int leftIndex = 0;
			int rightIndex = 0;
			int x = 0;
			int y = 0;

			// Visits each pixel in row order. The indexes advance only on cap columns, so they
			// follow the caps' row-major layout, where the stride is baseWidth / 3.
			while (y < result.getHeight())
			{
				if (x < baseWidth / 3)
				{
					if (leftIndex < leftPixels.length)
					{
						result.setPixel(x, y, leftPixels[leftIndex]);
					}
					leftIndex++;
				}
				else if (x >= result.getWidth() - baseWidth / 3)
				{
					if (rightIndex < rightPixels.length)
					{
						result.setPixel(x, y, rightPixels[rightIndex]);
					}
					rightIndex++;
				}
				x++;
				if (x == result.getWidth())
				{
					x = 0;
					y++;
				}
			}

			bitmap = result;
			baseBitmap = result;

			width = bitmap.getWidth();
			height = bitmap.getHeight();
			baseWidth = width;
			baseHeight = height;

			// dstRect is not updated here, so setPosition must be called again before drawing.
			srcRect.right = width;
			srcRect.bottom = height;
		}
	}

	/**
	 * Rescales baseBitmap to an exact size with filtering. It does nothing when the size already
	 * matches the current width and height.
	 */
	final void resize(int width, int height)
	{
		if (bitmap == null || bitmap.isRecycled())
		{
			return;
		}
		if (width == this.width && height == this.height)
		{
			return;
		}
		bitmap = Bitmap.createScaledBitmap(baseBitmap, width, height, true);
		this.width = width;
		this.height = height;
		srcRect.right = width;
		srcRect.bottom = height;
		ImageCache.bitmaps.add(bitmap);
	}

	/**
	 * The new size is the base size times the factor, truncated: a 100x50 base at 1.5 gives
	 * 150x75, and at 0.333 it gives 33x16.
	 */
	public final void scale(double desiredScale)
	{
		if (bitmap == null || bitmap.isRecycled())
		{
			return;
		}
		// Skipped only when the factor is 1 and the sprite is already at base size; bitmap is then
		// kept as is.
		if (desiredScale != 1 || width != baseBitmap.getWidth() || height != baseBitmap.getHeight())
		{
			int newWidth = (int) (baseBitmap.getWidth() * desiredScale);
			int newHeight = (int) (baseBitmap.getHeight() * desiredScale);
			// Truncation can give the size the sprite already has, and then no new bitmap is made.
			if (newWidth != width || newHeight != height)
			{
				width = newWidth;
				height = newHeight;
				bitmap = Bitmap.createScaledBitmap(baseBitmap, width, height, true);
				ImageCache.bitmaps.add(bitmap);
			}
		}
		srcRect.right = width;
		srcRect.bottom = height;
	}

	public final void setPosition(int x, int y)
	{
		dstRect.left = x;
		dstRect.top = y;
		dstRect.right = width + x;
		dstRect.bottom = height + y;
	}

	public final void drawAt(Canvas canvas, int x, int y)
	{
		setPosition(x, y);
		draw(canvas);
	}

	public final void draw(Canvas canvas)
	{
		if (bitmap == null || bitmap.isRecycled())
		{
			return;
		}
		canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
	}

	// Copies the bitmap's pixels through a memory-mapped temporary file into a new bitmap
	private static Bitmap copyViaTempFile(Bitmap bitmap)
	{
		// On any failure the copy is made in memory instead.
		Bitmap duplicate = bitmap;
		try
		{
			// The same file name is reused on every call.
			File tempFile = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.tmp");
			RandomAccessFile stream = new RandomAccessFile(tempFile, "rw");
			// These match the passed bitmap only when the constructor has just set them from it.
			int width = ImageSprite.originalWidth;
			int height = ImageSprite.originalHeight;
			Bitmap.Config config = bitmap.getConfig();
			FileChannel channel = stream.getChannel();
			// The mapping size is one full row stride per line, and mapping that region in
			// read-write mode grows the file to fit.
			MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, bitmap.getRowBytes() * height);
			bitmap.copyPixelsToBuffer(buffer);
			duplicate = Bitmap.createBitmap(width, height, config);
			try
			{
				// copyPixelsToBuffer advances the position, so it is rewound before the same
				// pixels are read back.
				buffer.position(0);
				duplicate.copyPixelsFromBuffer(buffer);
				channel.close();
				stream.close();
				// The file is deleted only on this path; when a step before this fails, the file
				// stays.
				tempFile.delete();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				duplicate = bitmap.copy(config, true);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			duplicate = bitmap.copy(bitmap.getConfig(), true);
		}
		return duplicate;
	}
}
