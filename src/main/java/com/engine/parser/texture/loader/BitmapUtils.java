package com.engine.parser.texture.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.engine.parser.filter.DimenUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decoding and file helpers.
 */
public class BitmapUtils
{
    /**
     * Calculates the largest power-of-two sample size for which the decoded
     * image stays at least as large as the destination in both dimensions.
     * 
     * @param srcWidth
     *        Width of the source image.
     * @param srcHeight
     *        Height of the source image.
     * @param dstWidth
     *        Destination width.
     * @param dstHeight
     *        Destination height.
     * @return Sample size for decoding.
     */
    public static int calculateSampleSize(final int srcWidth,
        final int srcHeight, final int dstWidth, final int dstHeight)
    {
        // The smaller ratio decides, so both decoded sides stay at or above the destination.
        // Example: 4000x3000 to 1080x1920 gives min(3.70, 1.56) = 1.56, so sample size 1.
        final double fraction = Math.min((double) srcWidth / dstWidth,
            (double) srcHeight / dstHeight);

        float sampleSize = 1;
        // Only powers of two come out. A fraction of 4.0 gives 4, 7.9 gives 4, and anything below
        // 2 gives 1, meaning no subsampling.
        while (sampleSize * 2 <= fraction)
        {
            sampleSize *= 2;
        }
        return (int) sampleSize;
    }

    /**
     * Decodes a resource, sampled down towards the screen size.
     * 
     * @param resId
     *        Resource identifier.
     * @param fmt
     *        Bitmap color format, ARGB_8888 if null.
     * @return Decoded bitmap or null if decoding failed.
     */
    public static Bitmap decodeResource(int resId, Bitmap.Config fmt)
    {
        final int width = DimenUtils.getScreenWidth(), height = DimenUtils
            .getScreenHeight();
        Bitmap result = null;

        final BitmapFactory.Options opt = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so the sample size is known before any pixels
        // are allocated.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(DimenUtils.getAppContext()
            .getResources(), resId, opt);

        // Aimed at the screen size. On the limiting axis the result stays below twice the screen
        // size; the other axis may be larger.
        opt.inSampleSize = calculateSampleSize(opt.outWidth, opt.outHeight,
            width, height);
        opt.inJustDecodeBounds = false;
        // A null format means ARGB_8888.
        opt.inPreferredConfig = fmt == null ? Bitmap.Config.ARGB_8888 : fmt;
        result = BitmapFactory.decodeResource(DimenUtils.getAppContext()
            .getResources(), resId, opt);
        return result;
    }

    /**
     * Decodes a file, scaled down to fit the given size and cropped to even
     * dimensions.
     * 
     * @param file
     *        File to be decoded.
     * @param width
     *        Width that we would like to scale to; 0 together with a height of 0
     *        decodes at full size.
     * @param height
     *        Height that we would like to scale to; 0 together with a width of 0
     *        decodes at full size.
     * @return Generated bitmap or no results.
     */
    public static Bitmap decodeFile(File file, int width, int height,
        Bitmap.Config fmt)
    {
        Bitmap result = null;
        // The whole file is held in memory so both decode passes read the same bytes.
        byte[] originBytes = readFileBytes(file);
        if (originBytes != null && originBytes.length > 0)
        {
            BitmapFactory.Options bitmapOption = new BitmapFactory.Options();

            // 0x0 decodes at full size and skips the even-size cropping done below.
            if (width == 0 && height == 0)
            {
                if (fmt != null) bitmapOption.inPreferredConfig = fmt;
                result = BitmapFactory.decodeByteArray(originBytes, 0, originBytes.length, bitmapOption);
            }
            else
            {
                bitmapOption.inJustDecodeBounds = true;// 设为true，在加载图片时就不占用内存
                BitmapFactory.decodeByteArray(originBytes, 0,
                    originBytes.length, bitmapOption);
                int originWidth = bitmapOption.outWidth;
                int originHeight = bitmapOption.outHeight;

                bitmapOption.inJustDecodeBounds = false;
                if (fmt != null) bitmapOption.inPreferredConfig = fmt;
                bitmapOption.inSampleSize = calculateSampleSize(originWidth,
                    originHeight, width, height);
                Bitmap tempBitmap = BitmapFactory.decodeByteArray(originBytes,
                    0, originBytes.length, bitmapOption);
                // Rescale only while the sampled bitmap still exceeds the target on either side.
                if (tempBitmap != null
                    && (tempBitmap.getWidth() > width || tempBitmap.getHeight() > height))
                {
                    int tempWidth = tempBitmap.getWidth();// 取第一次压缩的宽高，以后所有计算都基于这个值
                    int tempHeight = tempBitmap.getHeight();
                    float widthScale, heightScale;
                    float finalScale;
                    // Height is checked first: a too-tall bitmap is fitted to the target height
                    // even when its width also exceeds the target.
                    if (tempHeight > height)
                    {
                        heightScale = ((float) height) / tempHeight;
                        finalScale = heightScale;
                    }
                    else if (tempWidth > width)
                    {
                        widthScale = ((float) width) / tempWidth;
                        finalScale = widthScale;
                    }
                    else
                    {
                        heightScale = ((float) height) / tempHeight;
                        finalScale = heightScale;
                    }
                    int finalWidth = (int) (tempWidth * finalScale);
                    int finalHeight = (int) (tempHeight * finalScale);
                    // Caps the width when fitting by height leaves it far too wide. Example:
                    // 3000x2200 to 1080x1920 gives 2618x1920; 2618 > 1620, so it scales again to
                    // 1080x792.
                    if (finalWidth > width * 1.5)
                    {
                        float whScale = width / (float) finalWidth;
                        finalWidth = (int) (finalWidth * whScale);
                        finalHeight = (int) (finalHeight * whScale);
                    }

                    // Rounds down to even sides, for example 1081x793 to 1080x792. Every bitmap
                    // from the sized path has even width and height.
                    finalWidth = finalWidth - finalWidth % 2;
                    finalHeight = finalHeight - finalHeight % 2;

                    // extractThumbnail scales and centre-crops to exactly these dimensions.
                    result = ThumbnailUtils.extractThumbnail(tempBitmap,
                        finalWidth, finalHeight);

                    tempBitmap.recycle();
                }
                else if (tempBitmap != null)
                {
                    // Bitmaps already within the target are still trimmed on odd sides, for
                    // example 1079x1919 to 1078x1918.
                    if (tempBitmap.getWidth() % 2 != 0
                        || tempBitmap.getHeight() % 2 != 0)
                    {
                        result = ThumbnailUtils.extractThumbnail(tempBitmap,
                            tempBitmap.getWidth() - tempBitmap.getWidth() % 2,
                            tempBitmap.getHeight() - tempBitmap.getHeight() % 2);
                    }
                    else
                    {
                        result = tempBitmap;
                    }
                }
            }

        }
        // Null when the file is missing, empty, unreadable or not decodable.
        return result;
    }

    /**
     * Decodes a source and computes its size for covering the screen.
     * 
     * @param src
     *        Source for bitmap.
     * @return Resultant holder for the bitmap.
     */
    public static BitmapResult load(BitmapSource src)
    {
        // Covers the screen in ARGB_8888.
        return loadScaled(src, DimenUtils.getScreenWidth(),
            DimenUtils.getScreenHeight(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Decodes a source and computes the size at which it covers the given
     * area while keeping its aspect ratio.
     * 
     * @param src
     *        Source for bitmap.
     * @param maxWidth
     *        Width of the area to cover.
     * @param maxHeight
     *        Height of the area to cover.
     * @param format
     *        Bitmap format for creation.
     * @return Bitmap holder; the bitmap may be null and then no size is set.
     */
    public static BitmapResult loadScaled(BitmapSource src, int maxWidth,
        int maxHeight, Bitmap.Config format)
    {
        BitmapResult result = new BitmapResult();
        Bitmap fullBitmap = src.decode(format);
        result.setBitmap(fullBitmap);
        if (fullBitmap != null)
        {
            float swidth = fullBitmap.getWidth(), sheight = fullBitmap.getHeight();
            // Cover, not fit: the larger ratio wins, so one side may overflow. Example: 1080x720
            // in 1080x1920 gives ratios 1.0 and 2.667, so the size is 2880x1920.
            float width = maxWidth / swidth, height = maxHeight / sheight;
            float ratio = Math.max(width, height);
            width = swidth * ratio;
            height = sheight * ratio;
            // The size is set only for a decoded bitmap; getSize returns null otherwise.
            result.setSize(new float[] {width, height});
        }
        return result;
    }

    /**
     * Errors are only printed, and the caller gets no result.
     */
    public static void saveAsJpeg(Bitmap bitmap, String filename, int quality)
    {
        try
        {
            FileOutputStream fos = new FileOutputStream(filename);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();
            bos.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The return value reflects only the folder itself. Failed deletions inside it are not
     * reported, but they leave the folder non-empty, so its own delete then fails.
     */
    public static boolean deleteRecursively(File folder)
    {
        boolean isDeleteSucess = false;
        if (folder.exists())
        {
            File fileArray[] = folder.listFiles();
            for (int i = 0; i < fileArray.length; i++)
            {
                if (fileArray[i].isDirectory())
                {
                    deleteRecursively(fileArray[i]);
                }
                else
                {
                    fileArray[i].delete();
                }
            }
        }
        isDeleteSucess = folder.delete();
        return isDeleteSucess;
    }

    /**
     * Reads exactly the given number of bytes from a stream.
     * 
     * @param in
     *        Stream to read from.
     * @param length
     *        Number of bytes to read.
     * @return Bytes read.
     * @throws IOException
     *         If reading fails or the stream ends early.
     */
    private static byte[] readFully(InputStream in, int length)
        throws IOException
    {
        byte[] buffer = new byte[length];
        int totalRead = 0;
        int read;
        // read may return fewer bytes than requested, so the loop runs until the length is reached
        // or the stream ends.
        while (totalRead < length
            && (read = in.read(buffer, totalRead, length - totalRead)) != -1)
        {
            totalRead += read;
        }
        // A stream shorter than expected, for example a file that shrank while being read, becomes
        // an IOException.
        if (totalRead != length)
        {
            throw new IOException("Expected " + length + " bytes, read "
                + totalRead + " bytes");
        }
        return buffer;
    }

    /**
     * Reads the whole content of a file.
     * 
     * @param file
     *        File to be read.
     * @return Resultant bytes or null if reading failed.
     */
    private static byte[] readFileBytes(File file)
    {
        BufferedInputStream bis = null;
        byte[] bytes = null;
        try
        {
            bis = new BufferedInputStream(new FileInputStream(file));
            // The long length is cast to int. A length that wraps negative lands in the
            // NegativeArraySizeException handler below, and the method returns null.
            bytes = readFully(bis, (int) file.length());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (NegativeArraySizeException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (bis != null)
            {
                try
                {
                    bis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

}
