/*
 * Reads the channel from the installed APK's zip comment and returns it trimmed.
 */
package com.sboran.game.common.util;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * 渠道号写在APK（zip）的注释中
 */
public class ApkCommentChannelHelper {

    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            // A blank or missing comment gives null, as does any failure opening or reading the
            // archive; the archive is closed either way.
            return comment == null || comment.trim().isEmpty() ? null : comment.trim();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
