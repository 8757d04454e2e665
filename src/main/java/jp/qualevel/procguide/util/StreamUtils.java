/*
 * Closes a Closeable quietly: null is ignored, and an IOException is logged instead of thrown.
 */
package jp.qualevel.procguide.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * ストリーム操作.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Closes the stream if it is not null. A failure to close is only logged, so this can run in
     * a finally block.
     */
    public static void close(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            // Only IOException is caught, so a RuntimeException from close still reaches the
            // caller.
            stream.close();
        } catch (IOException e) {
            Logger.error("StreamUtils#close, error=" + e.getMessage());
        }
    }
}
