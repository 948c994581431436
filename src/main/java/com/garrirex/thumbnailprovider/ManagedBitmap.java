/*
 * Snapshots an Android Bitmap's width, height and raw pixel bytes into public fields, so the
 * pixels live on as a plain byte array.
 */
package com.garrirex.thumbnailprovider;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class ManagedBitmap {
    public int Width;
    public int Height;
    public byte[] Pixels;

    public ManagedBitmap(Bitmap bitmap)
    {
        Width = bitmap.getWidth();
        Height = bitmap.getHeight();
        final ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        Pixels = buffer.array();
    }
}
