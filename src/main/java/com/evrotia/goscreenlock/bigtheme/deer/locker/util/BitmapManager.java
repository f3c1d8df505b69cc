package com.evrotia.goscreenlock.bigtheme.deer.locker.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Process-wide cache of decoded resource bitmaps, keyed by resource id. Entries are soft
 * references, so the VM may reclaim an unused bitmap under memory pressure, and the next load then
 * decodes it again.
 */
public final class BitmapManager {
	private static BitmapManager instance = null;
	/**
	 * 图片最大宽度，取小于该最大宽度的图片最大的inSampleSize
	 */
	protected int maxWidth = 0;

	/**
	 * 图片最大高度，取小于该最大高度的图片最大的inSampleSize
	 */
	protected int maxHeight = 0;

	/**
	 * Maps String.valueOf(resId) to a SoftReference of its Bitmap. A cleared reference counts as a
	 * miss.
	 */
	private HashMap bitmapCache = new HashMap(50);

	/**
	 * Maps bitmap.toString() back to the resource key string.
	 */
	private HashMap resourceKeys = new HashMap(50);

	private BitmapManager()
	{
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public synchronized static BitmapManager getInstance()
	{
		if (instance == null)
		{
			instance = new BitmapManager();
		}

		return instance;
	}

	private synchronized static void clearInstance()
	{
		instance = null;
	}

	/**
	 * 加载一张图片,默认为原大小
	 * 
	 * @param res
	 *            resources
	 * @param resId
	 *            Res 资源ID
	 * @return a bitmap
	 */
	public final Bitmap loadBitmap(Resources res, int resId)
	{
		if (res == null)
		{
			return null;
		}
		// maxWidth and maxHeight start at 0, and a non-positive size makes calculateInSampleSize
		// return 1, so by default images decode at full size.
		return decodeSampled(res, resId, maxWidth, maxHeight);
	}

	/**
	 * decode bitmap to target size
	 * 
	 * @param res
	 *            resources
	 * @param resId
	 *            resource identification
	 * @param reqWidth
	 *            width of target
	 * @param reqHeight
	 *            height of target
	 * @return scaled bitmap
	 */
	private Bitmap decodeSampled(Resources res, int resId, int reqWidth, int reqHeight)
	{
		Bitmap bitmap = null;
		if (res == null)
		{
			return null;
		}

		String resourceKey = String.valueOf(resId);
		SoftReference reference;
		if (resourceKey != null
				&& (reference = (SoftReference) bitmapCache.get(resourceKey)) != null
				&& (bitmap = (Bitmap) reference.get()) != null)
		{
			// cached bitmap is still alive
		}

		if (bitmap == null)
		{
			if (res == null)
			{
				bitmap = null;
			} else
			{
				try
				{
					final BitmapFactory.Options options = new BitmapFactory.Options();
					// The first pass reads only outWidth and outHeight without allocating pixels.
					// The second pass then decodes with the sample size chosen from them.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeResource(res, resId, options);
					options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
					options.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeResource(res, resId, options);
					if (bitmap != null)
					{
						String key = String.valueOf(resId);
						if (bitmapCache != null)
						{
							bitmapCache.put(key, new SoftReference(bitmap));
						}

						if (resourceKeys != null)
						{
							resourceKeys.put(bitmap.toString(), key);
						}
					}

				} catch (OutOfMemoryError error)
				{
					Log.e("BitmapManager", "OutOfMemoryError, resId:" + resId);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		return bitmap;
	}

	/**
	 * Example: a 1000x2000 image with a 480x800 request gives height ratio round(2.5)=3 and width
	 * ratio round(2.08)=2. The smaller value, 2, is chosen. 2,000,000/4 = 500,000 stays under the
	 * 768,000 cap, so the result is 2 and the decode is 500x1000.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight)
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (reqHeight <= 0 || reqWidth <= 0)
		{
			return inSampleSize;
		}

		if (height > reqHeight || width > reqWidth)
		{

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

			// This offers some additional logic in case the image has a strange
			// aspect ratio. For example, a panorama may have a much larger
			// width than height. In these cases the total pixels might still
			// end up being too large to fit into memory, so this will limit it
			// to
			// 2x the requested pixels.
			final float totalPixels = width * height;
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap)
			{
				inSampleSize++;
			}
		}

		return inSampleSize;
	}

	/**
	 * Recycles all cached bitmaps and drops the singleton.
	 */
	public final void recycleAll()
	{
		// The singleton is dropped first, so the next getInstance starts with an empty cache.
		// Views still holding these bitmaps must not draw them after this call.
		clearInstance();
		if (bitmapCache != null)
		{
			final Iterator it = bitmapCache.values().iterator();
			while (it.hasNext())
			{
				final SoftReference reference = (SoftReference) it.next();
				if (reference != null)
				{
					final Bitmap bitmap = (Bitmap) reference.get();
					if (bitmap != null && !bitmap.isRecycled())
					{
						bitmap.recycle();
					}
				}
			}
			bitmapCache.clear();
		}

		if (resourceKeys != null)
		{
			resourceKeys.clear();
		}
	}

}
