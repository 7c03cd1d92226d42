/*
 * Tests ZipDigest and VmEnvironment against values the test works out on its own. zip() writes
 * small temporary archives, and expectedDigest with indexOf recomputes the SHA-1 by searching the
 * raw bytes for ZIP signatures. The process test reads this JVM's own /proc entry, so it needs
 * Linux. The @After method clears both system properties, because isInVm reads them and they would
 * otherwise leak between tests.
 */
package com.zaltatec.sdk.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;

public class VmUtilitiesTest {

    /**
     * Runs after every test, so each test starts with both properties unset and isInVm sees a
     * clean state.
     */
    @After
    public void clearProperties() {
        System.clearProperty("lb.vm.version");
        System.clearProperty("lb.vm.launchMode");
    }

    /**
     * Writes two entries to a temp file that is deleted on JVM exit; a non-null comment is placed
     * after the end-of-central-directory signature, outside the range expectedDigest hashes.
     */
    private static File zip(String comment) throws IOException {
        File file = File.createTempFile("digest", ".zip");
        file.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : new String[] {"a.txt", "dir/b.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(("content of " + name).getBytes("UTF-8"));
                out.closeEntry();
            }
            if (comment != null) {
                out.setComment(comment);
            }
        }
        return file;
    }

    /** SHA-1 of the bytes between the first central-directory header and the EOCD record. */
    private static String expectedDigest(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        // The patterns are the central-directory header and end-of-central-directory signatures;
        // the first match of each bounds the copied range, which ends just before the EOCD record.
        int start = indexOf(bytes, new byte[] {0x50, 0x4b, 0x01, 0x02});
        int end = indexOf(bytes, new byte[] {0x50, 0x4b, 0x05, 0x06});
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(bytes, start, end));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Writes two uppercase hex digits per byte, so the 20-byte SHA-1 becomes the 40
            // characters the first test checks.
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private static int indexOf(byte[] data, byte[] pattern) {
        // The outer bound keeps i + j inside data; a mismatch jumps to the next start, and -1
        // means no match.
        outer:
        for (int i = 0; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    @Test
    public void sha1OfCentralDirectoryWithAndWithoutComment() throws Exception {
        File plain = zip(null);
        File commented = zip("channel-001");
        String digest = ZipDigest.sha1HexOfFile(plain);
        assertEquals(40, digest.length());
        assertEquals(expectedDigest(plain), digest);
        assertEquals(expectedDigest(commented), ZipDigest.sha1HexOfFile(commented));
    }

    @Test
    public void notAZipGivesEmptyDigest() throws Exception {
        File file = File.createTempFile("plain", ".txt");
        file.deleteOnExit();
        // Neither zero-filled file holds a ZIP signature; the 5-byte one is also shorter than the
        // 22-byte EOCD record.
        Files.write(file.toPath(), new byte[100]);
        assertEquals("", ZipDigest.sha1HexOfFile(file));
        Files.write(file.toPath(), new byte[5]);
        assertEquals("", ZipDigest.sha1HexOfFile(file));
    }

    @Test
    public void cmdlineOfOwnProcessIsItsFirstField() throws Exception {
        String name = ManagementFactory.getRuntimeMXBean().getName();
        // Assumes the runtime name has the usual pid@host form.
        int pid = Integer.parseInt(name.substring(0, name.indexOf('@')));
        byte[] cmdline = Files.readAllBytes(new File("/proc/" + pid + "/cmdline").toPath());
        ByteArrayOutputStream first = new ByteArrayOutputStream();
        // Arguments in cmdline are NUL-separated, so this copies only the first one, capped at 256
        // bytes.
        for (int i = 0; i < cmdline.length && cmdline[i] != 0 && i < 256; i++) {
            first.write(cmdline[i]);
        }
        assertEquals(first.toString("UTF-8"), VmEnvironment.getProcessCmdline(pid));
        // No process has pid Integer.MAX_VALUE, so a missing /proc entry must give null.
        assertEquals(null, VmEnvironment.getProcessCmdline(Integer.MAX_VALUE));
    }

    @Test
    public void inVmFollowsVersionAndLaunchMode() {
        // Trace: unset gives false; version 2 gives true; launchMode HU keeps it true; OTHER gives
        // false; version 0 with OTHER still set gives false.
        assertFalse(VmEnvironment.isInVm());
        System.setProperty("lb.vm.version", "2");
        assertTrue(VmEnvironment.isInVm());
        System.setProperty("lb.vm.launchMode", "HU");
        assertTrue(VmEnvironment.isInVm());
        System.setProperty("lb.vm.launchMode", "OTHER");
        assertFalse(VmEnvironment.isInVm());
        System.setProperty("lb.vm.version", "0");
        assertFalse(VmEnvironment.isInVm());
    }
}
