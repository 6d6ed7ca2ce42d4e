package com.ellatro.in.view;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for decoding images from network streams.
 */
public class ImageDecodeUtils {

    /**
     * Stream whose skip() always skips the requested bytes unless the stream ends: a network
     * stream may skip fewer bytes than asked, which makes BitmapFactory fail on some images.
     */
    public static class FlushingInputStream extends FilterInputStream {

        public FlushingInputStream(InputStream in) {
            super(in);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalSkipped = 0L;
            while (totalSkipped < n) {
                long skipped = in.skip(n - totalSkipped);
                if (skipped == 0L) {
                    if (read() < 0) {
                        break;
                    }
                    skipped = 1L;
                }
                totalSkipped += skipped;
            }
            return totalSkipped;
        }
    }
}
