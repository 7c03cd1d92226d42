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

    public static volatile DeviceInfo instance;

    public String buildDeviceInfoJson() {
        String manufacturer = "_";
        String model = "_";
        String deviceId = "_";
        collect:
        {
            if (SdkContext.getInstance().deviceInfoEnabled) {
                manufacturer = Build.MANUFACTURER;
                String str5 = Build.MODEL;
                if (str5 == null) {
                    model = "";
                } else {
                    model = str5.trim().replaceAll("\\s*", "");
                }
                Context context = SdkContext.getInstance().context;
                StringBuilder sb = new StringBuilder();
                String string;
                try {
                    string = Settings.Secure.getString(context.getContentResolver(), "android_id");
                } catch (Exception e) {
                    e.printStackTrace();
                    string = "";
                }
                String serial;
                try {
                    serial = Build.SERIAL;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    serial = "";
                }
                String hexString;
                try {
                    String buildSerial = Build.SERIAL;
                    String seed = "3883756" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.DEVICE.length() % 10) + (Build.HARDWARE.length() % 10) + (Build.ID.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (buildSerial.length() % 10);
                    hexString = new UUID(seed.hashCode(), buildSerial.hashCode()).toString();
                } catch (Exception e3) {
                    e3.printStackTrace();
                    hexString = "";
                }
                String replace = hexString.replace("-", "");
                if (string != null && string.length() > 0) {
                    sb.append(string);
                    sb.append("|");
                }
                if (serial != null && serial.length() > 0) {
                    sb.append(serial);
                    sb.append("|");
                }
                if (replace != null && replace.length() > 0) {
                    sb.append(replace);
                }
                String board = Build.BOARD;
                String brand = Build.BRAND;
                String device = Build.DEVICE;
                String id = Build.ID;
                String buildModel = Build.MODEL;
                String product = Build.PRODUCT;
                if (sb.length() > 0) {
                    try {
                        String sb2 = sb.toString();
                        byte[] bytes;
                        try {
                            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
                            messageDigest.reset();
                            messageDigest.update(sb2.getBytes("UTF-8"));
                            bytes = messageDigest.digest();
                        } catch (Exception unused) {
                            bytes = "".getBytes();
                        }
                        StringBuilder sb3 = new StringBuilder();
                        for (int i = 0; i < bytes.length; i++) {
                            String hexString2 = Integer.toHexString(bytes[i] & 255);
                            if (hexString2.length() == 1) {
                                sb3.append("0");
                            }
                            sb3.append(hexString2);
                        }
                        deviceId = sb3.toString().toUpperCase(Locale.CHINA);
                        if (deviceId != null && deviceId.length() > 0) {
                            break collect;
                        }
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                }
                // No hashable hardware id: fall back to a random one
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
        }
        JsonObject jsonObject = new JsonObject();
        String str6 = "";
        String str7 = str6;
        if (SdkContext.getInstance().config != null) {
            str6 = SdkContext.getInstance().config.sdkVersion;
            str7 = SdkContext.getInstance().config.gameId;
        }
        jsonObject.addProperty("sdk_version", str6);
        jsonObject.addProperty("rom_platform", "android");
        jsonObject.addProperty("sdk_platform", SdkContext.getInstance().sdkPlatform);
        jsonObject.addProperty("device_id", deviceId);
        jsonObject.addProperty("game_id", str7);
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
