/*
 * Tells whether the process runs inside a virtual app host, using host-set system properties first
 * and otherwise whether a known host class loads; also reads a process's command line from /proc.
 */
package com.zaltatec.sdk.vm;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * vm environment related info
 */
public class VmEnvironment {
    private static final String tag = "b";

    public static final String getProcessCmdline(int pid) {
        return readCmdline(pid);
    }

    public static boolean isInVm() {
        String strVmVersion = System.getProperty("lb.vm.version");
        // A non-numeric property makes parseInt throw NumberFormatException, which isInVm does not
        // catch.
        int nVmVersion = strVmVersion != null ? Integer.parseInt(strVmVersion) : -1;
        String strLaunchMode = getLaunchMode();
        boolean isInVm = false;
        if (nVmVersion > 0) {
            // With a positive version, a launch mode of HU or no launch mode at all counts as in
            // the VM.
            isInVm = "HU".equals(strLaunchMode) || (strLaunchMode == null);
        } else {
            try {
                // Without a version, class loading decides: if the class is absent, forName throws
                // and isInVm stays false.
                Class appProxyClazz = Class.forName("com.excelliance.kxqp.platform.gameplugin.ApplicationProxy");
                if (appProxyClazz != null) {
                    isInVm = true;
                }
            } catch (Exception e) {
            }

        }
        return isInVm;
    }

    public static String getLaunchMode() {
        return System.getProperty("lb.vm.launchMode");
    }

    private static String readCmdline(int pid) {
        FileInputStream inputStream = null;

        try {
            String path = "/proc/" + pid + "/cmdline";
            inputStream = new FileInputStream(path);
            byte[] buff = new byte[256];
            int len = 0;
            int ch = 0;
            // Arguments in /proc cmdline are NUL-separated, so stopping at the first 0 or at EOF
            // keeps only the first argument, capped at 256 bytes.
            while ((ch = inputStream.read()) > 0 && len < buff.length) {
                buff[len++] = (byte) ch;
            }

            // Null for an empty command line, as for any read error below.
            return len > 0 ? new String(buff, 0, len, "UTF-8") : null;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
