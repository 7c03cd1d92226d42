/*
 * Builds the JSON string of device and SDK facts that PaymentJsBridge.getExtInfo returns to the
 * payment page. When device info is enabled in SdkContext, it joins the Android ID, the build
 * serial and a UUID made from build field lengths with '|', then hashes that with SHA-1 into an
 * upper-case hex device id. If nothing usable gets hashed, it falls back to a random UUID. When
 * device info is disabled, the id and the model stay '_'. SDK version and game id come from the
 * SdkContext config.
 */
package com.torsatro.qcfx.sdk.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.torsatro.qcfx.sdk.dialog.SdkContext;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

public class DeviceInfo {

    /**
     * This is a lazily created singleton; it is volatile so the double-checked lock in getInstance
     * publishes a fully built object.
     */
    public static volatile DeviceInfo instance;

    public String buildDeviceInfoJson() {
        String manufacturer = "_";
        String model = "_";
        String deviceId = "_";
        collect:
        {
            // With device info disabled, manufacturer, model and device_id all stay '_', so
            // phone_model becomes '___'.
            if (SdkContext.getInstance().deviceInfoEnabled) {
                manufacturer = Build.MANUFACTURER;
                String rawModel = Build.MODEL;
                if (rawModel == null) {
                    model = "";
                } else {
                    // The pattern \\s* removes every whitespace character, so 'Pixel 7 Pro'
                    // becomes 'Pixel7Pro'.
                    model = rawModel.trim().replaceAll("\\s*", "");
                }
                Context context = SdkContext.getInstance().context;
                StringBuilder sb = new StringBuilder();
                String androidId;
                try {
                    // Any exception here leaves an empty string, which the joining step below
                    // skips.
                    androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                    androidId = "";
                }
                String serial;
                try {
                    serial = Build.SERIAL;
                } catch (Exception e) {
                    e.printStackTrace();
                    serial = "";
                }
                String uuid;
                try {
                    String buildSerial = Build.SERIAL;
                    // Each build field adds one digit, its length mod 10, after the fixed prefix;
                    // a null field throws, and the UUID part then becomes empty.
                    String seed = "3883756" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.DEVICE.length() % 10) + (Build.HARDWARE.length() % 10) + (Build.ID.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (buildSerial.length() % 10);
                    // The seed's hash fills the high 64 bits and the serial's hash the low 64
                    // bits, each int sign-extended to a long.
                    uuid = new UUID(seed.hashCode(), buildSerial.hashCode()).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    uuid = "";
                }
                String uuidHex = uuid.replace("-", "");
                // The parts join as 'androidId|serial|uuidHex', leaving out any that are null or
                // empty; for example, an empty serial gives 'androidId|uuidHex'.
                if (androidId != null && androidId.length() > 0) {
                    sb.append(androidId);
                    sb.append("|");
                }
                if (serial != null && serial.length() > 0) {
                    sb.append(serial);
                    sb.append("|");
                }
                if (uuidHex != null && uuidHex.length() > 0) {
                    sb.append(uuidHex);
                }
                // Only a non-empty joined string is hashed; an empty one drops straight through to
                // the random fallback.
                if (sb.length() > 0) {
                    try {
                        String idSource = sb.toString();
                        byte[] bytes;
                        try {
                            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
                            messageDigest.reset();
                            messageDigest.update(idSource.getBytes("UTF-8"));
                            bytes = messageDigest.digest();
                        } catch (Exception e) {
                            // If the digest fails, the bytes are empty, so the hex string is empty
                            // and the length check below falls through to the random id.
                            bytes = "".getBytes();
                        }
                        StringBuilder hex = new StringBuilder();
                        for (int i = 0; i < bytes.length; i++) {
                            // Masking with 255 maps a signed byte to 0..255, and a single digit
                            // gets a leading zero, so each byte yields two characters and SHA-1's
                            // 20 bytes yield 40.
                            String byteHex = Integer.toHexString(bytes[i] & 255);
                            if (byteHex.length() == 1) {
                                hex.append("0");
                            }
                            hex.append(byteHex);
                        }
                        deviceId = hex.toString().toUpperCase(Locale.CHINA);
                        if (deviceId != null && deviceId.length() > 0) {
                            // Leaving the labelled block skips the random fallback, so the hashed
                            // id is kept.
                            break collect;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // No hashable hardware id: fall back to a random one
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
        }
        JsonObject jsonObject = new JsonObject();
        String sdkVersion = "";
        String gameId = "";
        // Without a loaded config, sdk_version and game_id are sent as empty strings.
        if (SdkContext.getInstance().config != null) {
            sdkVersion = SdkContext.getInstance().config.sdkVersion;
            gameId = SdkContext.getInstance().config.gameId;
        }
        jsonObject.addProperty("sdk_version", sdkVersion);
        jsonObject.addProperty("rom_platform", "android");
        jsonObject.addProperty("sdk_platform", SdkContext.getInstance().sdkPlatform);
        jsonObject.addProperty("device_id", deviceId);
        jsonObject.addProperty("game_id", gameId);
        // For example, manufacturer 'Google' with model 'Pixel7' gives 'Google_Pixel7'.
        jsonObject.addProperty("phone_model", manufacturer + "_" + model);
        return jsonObject.toString();
    }

    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }
}
