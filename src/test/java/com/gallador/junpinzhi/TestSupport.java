package com.gallador.junpinzhi;

import android.os.Looper;

import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apistub.ApiStubServer;

/**
 * Starts the stand-in API server once, on port 80 of the address that the hosts file in
 * surefire's argLine gives the app's hosts, and runs the main looper while background work finishes.
 */
public final class TestSupport {

    private static ApiStubServer sServer;

    private TestSupport() {
    }

    public static synchronized void startServer() throws IOException {
        if (sServer == null) {
            try {
                sServer = ApiStubServer.start(InetAddress.getByName("www.app-portal.example")
                        .getHostAddress(), 80, new File("stubs/articles.json"));
            } catch (BindException e) {
                // Already serving from this process's other class loader.
            }
        }
    }

    public static synchronized void stopServer() {
        if (sServer != null) {
            sServer.stop();
            sServer = null;
        }
    }

    /**
     * Runs the main looper, moving its clock on with real time, until the condition holds, or
     * fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        final long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }
}
